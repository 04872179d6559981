/*
 * Logs text as an error and appends it with the time and tag to crash.log in filesDir.
 */
package com.elmemex.base

import android.content.Context
import android.util.Log
import java.io.File
import java.util.Date

fun eLog(context: Context, text: String, tag: String) {
    Log.e(tag, text)
    File(context.filesDir, "crash.log").appendText("${Date()} $tag\n$text\n")
}
