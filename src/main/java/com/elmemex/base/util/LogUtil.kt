/*
 * Writes debug logs tagged "lg" or with the given object's simple class name.
 */
package com.elmemex.base.util

import android.util.Log

fun lg(msg: String) {
    Log.d("lg", msg)
}

fun lg(any: Any, msg: String) {
    Log.d(any.javaClass.simpleName, msg)
}
