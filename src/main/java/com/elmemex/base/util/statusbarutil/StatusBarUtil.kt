/*
 * On API 23 and above, dark=true makes the status bar icons dark; false never clears that flag.
 */
package com.elmemex.base.util.statusbarutil

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtil {
    @JvmStatic
    fun setImmersiveStatusBar(activity: Activity, dark: Boolean) {
        if (dark && Build.VERSION.SDK_INT >= 23) activity.window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
