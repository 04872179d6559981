/*
 * Holds process-wide activity class slots, which must be assigned before they are read, plus a
 * shared LiveData flag.
 */
package com.elmemex.base

import android.app.Activity

import androidx.lifecycle.MutableLiveData

object ActivityClass {
    /**
     * Has no initial value, so observers see null until something sets it.
     */
    val isAgree = MutableLiveData<Boolean>()

    /**
     * Reading any slot before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var SPLASH_ACTIVITY: Class<out Activity>
    lateinit var SPLASH_ACTIVITY_AD: Class<out Activity>
    lateinit var DECLAIM_ACTIVITY: Class<out Activity>
    lateinit var HOME_ACTIVITY: Class<out Activity>
    lateinit var NOVEL_HOME_ACTIVITY: Class<out Activity>
    lateinit var COLLECTION_ACTIVITY: Class<out Activity>
    lateinit var ABOUT_US_ACTIVITY: Class<out Activity>
}
