/*
 * Shows an about screen with an action bar, a title, the app name and the version name, and counts
 * taps on the app icon.
 */
package com.elmemex.moduleproject

import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun isActionBar(): Boolean {
        return true
    }

    override fun initView() {
        setTitleText("关于收音机FM手机电台")
        findViewById<TextView>(R.id.appVersion).text = PackageUtils.getVersionName(this).toString()
        findViewById<TextView>(R.id.appName).text = "收音机FM手机电台"

        // 统计图标点击次数
        findViewById<ImageView>(R.id.iv_appIcon).setOnClickListener {
            counts++
        }
    }

    /**
     * Starts at zero for each activity instance and grows by one per icon tap; nothing here saves
     * it when the activity is recreated.
     */
    var counts = 0

}
