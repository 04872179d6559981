/*
 * Sets up the application at startup. After the parent setup runs, it fills the ActivityClass
 * slots with this app's splash, home, novel, about, collection and declaim activities. It then
 * puts a crash logger in front of the earlier uncaught-exception handler and shows a toast each
 * time the app goes to the background.
 */
package com.elmemex.moduleproject

import android.app.Activity
import cn.feisu1229.youshengxiaoshuodaquan.NewsMainActivity
import cn.feisu1229.youshengxiaoshuodaquan.XApplication
import com.elmemex.ad.SplashActivity
import com.elmemex.ad.SplashActivityAD
import com.elmemex.base.ActivityClass
import com.elmemex.base.eLog
import com.elmemex.base.baseclass.ForegroundObserver
import com.elmemex.base.util.toast
import com.elvitor.module.radio.ui.activity.CollectionActivity
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity

class AppApplication : XApplication() {

    override fun onCreate() {
        super.onCreate()
        ActivityClass.SPLASH_ACTIVITY = SplashActivity::class.java
        ActivityClass.SPLASH_ACTIVITY_AD = SplashActivityAD::class.java
        ActivityClass.HOME_ACTIVITY = RadioHomeMvpActivity::class.java
        ActivityClass.NOVEL_HOME_ACTIVITY = NewsMainActivity::class.java
        ActivityClass.ABOUT_US_ACTIVITY = AboutUsActivity::class.java
        ActivityClass.COLLECTION_ACTIVITY = CollectionActivity::class.java
        ActivityClass.DECLAIM_ACTIVITY = DeclaimActivity::class.java


        // Captured before the replacement so the new handler can pass each crash on to it; if no
        // handler was set before, the crash is only logged.
        val mOld = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread, ex: Throwable) {

                // Writes the full stack trace before the previous handler runs.
                eLog(this@AppApplication, ex.stackTraceToString(), "闪退")

                //回调旧的异常处理控制器
                mOld?.uncaughtException(thread, ex);
            }
        })

        ForegroundObserver.addObserver(object : ForegroundObserver.Observer {
            override fun onForeground(activity: Activity) {

            }

            override fun onBackground(activity: Activity) {
                // onForeground does nothing, so only the move to the background is reported.
                toast("您已进入后台")
            }

        })
    }

}
