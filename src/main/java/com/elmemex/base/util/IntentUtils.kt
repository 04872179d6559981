/*
 * Starts an activity from any context and copies String and Serializable map values into extras.
 * Other values are dropped, and a null context does nothing.
 */
package com.elmemex.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object IntentUtils {
    @JvmStatic
    fun toActivity(context: Context?, cls: Class<*>, map: MutableMap<String, *>? = null) {
        if (context == null) return
        val intent = Intent(context, cls)
        map?.forEach { (key, value) ->
            when (value) {
                is String -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
            }
        }
        // Starting an activity from a non-activity context requires NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
