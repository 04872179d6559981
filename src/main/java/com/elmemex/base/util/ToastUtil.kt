/*
 * Shows short toasts from a context or a fragment; a detached fragment shows none.
 */
package com.elmemex.base.util

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * Renamed on the JVM to avoid clashing with toast(Fragment, String) below.
 */
@JvmName("fragmentToast")
fun Fragment.toast(msg: String) {
    context?.toast(msg)
}

fun toast(fragment: Fragment, msg: String) = fragment.toast(msg)
