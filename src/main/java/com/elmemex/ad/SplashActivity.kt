/*
 * Forwards straight to the activity class in ActivityClass.SPLASH_ACTIVITY_AD and finishes itself,
 * so it never stays on the back stack.
 */
package com.elmemex.ad

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.base.ActivityClass
import com.elmemex.base.util.IntentUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntentUtils.toActivity(this, ActivityClass.SPLASH_ACTIVITY_AD)
        finish()
    }
}
