/*
 * Turns a notification button press into a StopRadioEvent on the default EventBus; a missing
 * status extra becomes 0.
 */
package com.elmemex.base.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elmemex.base.bean.StopRadioEvent
import org.greenrobot.eventbus.EventBus

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        EventBus.getDefault().post(StopRadioEvent(intent.getIntExtra(NotificationMgr.STATUS, 0)))
    }
}
