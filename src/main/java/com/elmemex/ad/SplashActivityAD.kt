/*
 * Shows a full-screen, title-less splash screen with an ad. onCreate marks the app as started from
 * launch, builds an AdController over the layout's container, skip view and logo views, and shows
 * it. checkIn opens the home activity and closes this one.
 */
package com.elmemex.ad

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.elmemex.ad.manager.AdController
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.lg

class SplashActivityAD : AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var builder: AdController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_ad)
        // Set before the controller is built and cleared in onDestroy, so within this file it is
        // true only while this activity exists.
        BaseApplication.isFromStart = true
        // The views are looked up after setContentView; before it, findViewById would return null.
        builder = AdController.Builder(this)
            .setPage("start_page")
            .setContainer(findViewById(R.id.splash_container_ad))
            .setSkipView(findViewById(R.id.skip_view_ad))
            .setLogo(findViewById(R.id.app_log_ad))
            .create()
        builder.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so a back press does not finish the splash screen.
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.isFromStart = false
    }


    /**
     * Needs ActivityClass.HOME_ACTIVITY to be assigned first. finish removes the splash from the
     * back stack, so going back from home does not return here.
     */
    fun checkIn() {
        lg("SplashActivityAD checkIn")
        IntentUtils.toActivity(this, ActivityClass.HOME_ACTIVITY)
        finish()
    }
}
