/*
 * Builds and shows the single player notification, with id PLAY_ID, through one shared instance.
 * build turns a NotificationBean into a notification on a low-importance channel, with a tap
 * target and four buttons whose broadcasts reach NotificationReceiver. showPlay posts that
 * notification and remembers it in last. build keeps the application context so cancel can remove
 * the notification later; before the first build, cancel does nothing.
 */
package com.elmemex.base.notification

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.SPUtil

class NotificationMgr {
    private var context: Context? = null
    /**
     * Only showPlay sets this; LockRadioService reuses it for startForeground so the service shows
     * the latest state.
     */
    var last: Notification? = null

    fun showPlay(context: Context, bean: NotificationBean) {
        // An image load that ends after its player is gone shows nothing.
        if (context is Activity && context.isDestroyed) return
        NotificationManagerCompat.from(context).notify(PLAY_ID, build(context, bean).also { last = it })
    }

    fun build(context: Context, bean: NotificationBean): Notification {
        val c = context.applicationContext
        this.context = c
        // Channels are required from API 26, and creating an existing channel again has no effect,
        // so it is repeated on every build.
        if (Build.VERSION.SDK_INT >= 26) (c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(NotificationChannel(CHANNEL, "play", NotificationManager.IMPORTANCE_LOW))
        // Brings the pending screen to the front; with the list it saved it also opens after it was closed.
        val open = bean.pendingCls?.let {
            Intent(c, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra(RadioConstant.ENTITYLIST, SPUtil.getInstance().getListData(RadioConstant.PLAY))
        }
        return NotificationCompat.Builder(c, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(bean.title)
            .setContentText(bean.content)
            .setLargeIcon(bean.imageBitmap)
            .setContentIntent(open?.let { PendingIntent.getActivity(c, 0, it, FLAGS) })
            .addAction(android.R.drawable.ic_media_previous, "previous", action(c, -100))
            .addAction(
                if (bean.playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (bean.playing) "pause" else "play", action(c, if (bean.playing) 2 else 1)
            )
            .addAction(android.R.drawable.ic_media_next, "next", action(c, 100))
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "close", action(c, 0))
            .build()
    }

    /**
     * The status doubles as the request code, so previous, play, pause, next and close (-100, 1,
     * 2, 100, 0) get separate PendingIntents. With one shared code, FLAG_UPDATE_CURRENT would give
     * every button the extras of the last one built.
     */
    private fun action(c: Context, status: Int) = PendingIntent.getBroadcast(
        c, status, Intent(c, NotificationReceiver::class.java).putExtra(STATUS, status), FLAGS
    )

    fun cancel() {
        context?.let { NotificationManagerCompat.from(it).cancel(PLAY_ID) }
    }

    companion object {
        const val PLAY_ID = 1001
        const val STATUS = "status"
        private const val CHANNEL = "play"
        /**
         * FLAG_IMMUTABLE is required for PendingIntents from API 31, and FLAG_UPDATE_CURRENT
         * replaces the extras of a matching earlier intent.
         */
        private const val FLAGS = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        private val instance = NotificationMgr()

        @JvmStatic
        fun getInstance() = instance
    }
}
