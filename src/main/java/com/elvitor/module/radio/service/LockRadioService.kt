/*
 * Creates the media session when the service is created and releases it on destroy. Each start
 * command promotes the service to the foreground with the last player notification, or a fresh
 * default one, and asks not to be recreated after being killed.
 */
package com.elvitor.module.radio.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.elmemex.base.notification.NotificationBean
import com.elmemex.base.notification.NotificationMgr

/** Foreground service of the player; holds the media session. */
class LockRadioService : Service() {

    override fun onCreate() {
        super.onCreate()
        MediaSessionManager.init(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val mgr = NotificationMgr.getInstance()
        startForeground(NotificationMgr.PLAY_ID, mgr.last ?: mgr.build(this, NotificationBean("收音机")))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        MediaSessionManager.release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
