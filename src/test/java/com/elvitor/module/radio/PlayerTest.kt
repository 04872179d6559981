/*
 * Drives the radio module's home, player and collection screens under Robolectric, against the
 * catalogue server that startApi returns, and checks what the player shows, stores in greenDAO and
 * publishes to its notification and media session. Robolectric starts no activity or service
 * itself, so each screen is built from the intent the previous one queued. Every controller goes
 * into open, so that down() can destroy them newest first. The Session shadow keeps what the app
 * hands its MediaSession in static fields that the tests read back.
 */
package com.elvitor.module.radio

import android.app.Notification
import android.app.NotificationManager
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.moduleproject.settle
import com.elmemex.moduleproject.startApi
import com.elmemex.moduleproject.texts
import com.elmemex.moduleproject.waitFor
import com.elvitor.module.radio.service.LockRadioService
import com.elvitor.module.radio.service.MediaSessionManager
import com.elvitor.module.radio.ui.activity.CollectionActivity
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import com.elvitor.module.radio.widget.RemoveBookDialog
import com.feisu.greendao.radio.RadioEntity
import fm.qingting.server.QtApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Keeps what the app gives its media session (Robolectric's keeps none of it). */
@Implements(MediaSession::class)
class Session {
    /**
     * Kept so a test can call the app's media controls directly, as onSkipToNext is called once
     * the notification is gone.
     */
    @Implementation fun setCallback(c: MediaSession.Callback?) { callback = c }
    @Implementation fun setPlaybackState(s: PlaybackState?) { state = s?.state }
    @Implementation fun setMetadata(m: MediaMetadata?) { title = m?.getString(MediaMetadata.METADATA_KEY_TITLE) }

    /**
     * These fields are static, so every MediaSession shares them, and nothing here resets them;
     * read them only after the test's own action has written them.
     */
    companion object {
        var callback: MediaSession.Callback? = null
        var state: Int? = null
        var title: String? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Session::class])
class PlayerTest {
    private lateinit var api: QtApiServer
    private lateinit var home: RadioHomeMvpActivity
    private val open = mutableListOf<ActivityController<*>>()
    private val list = RadioConstant.LIST
    /**
     * A getter, so the DAO is fetched from the current application on every use, not once when the
     * test object is made.
     */
    private val dao get() = BaseApplication.daoSession.radioEntityDao

    @Before
    fun up() {
        api = startApi()
        // These shared entries carry the favourite flag. Clearing it keeps an earlier test's
        // toggles out and lets the collection screen start empty.
        list.forEach { it.collected = false }
        home = Robolectric.buildActivity(RadioHomeMvpActivity::class.java).setup().also { open.add(it) }.get()
    }

    @After
    fun down() {
        settle()
        // Newest first, so a player or collection screen is destroyed before the home screen under
        // it.
        open.reversed().forEach { it.destroy() }
        MediaSessionManager.release()
        api.stop()
    }

    private fun tap(rv: RecyclerView, i: Int, long: Boolean = false) {
        // Position i may have no view holder yet when a screen has just opened or its data has
        // just changed.
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        // The item view is a MaterialRippleLayout; the click goes to the view it wraps.
        val row = (rv.findViewHolderForAdapterPosition(i)!!.itemView as MaterialRippleLayout).getChildView<View>()
        if (long) row.performLongClick() else row.performClick()
    }

    /** Taps hot station [i] on the recommend tab and opens the player with the intent the app sends. */
    private fun play(i: Int): PlayMvpActivity {
        tap(home.findViewById(R.id.hotRadio_netChanel), i)
        // The intent the home screen queued is taken off its queue, so the player gets exactly
        // what the tap sent.
        val c = Robolectric.buildActivity(PlayMvpActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        open.add(c)
        return c.get()
    }

    private fun PlayMvpActivity.v(id: Int) = findViewById<ImageView>(id)
    private fun PlayMvpActivity.desc() = findViewById<TextView>(R.id.radio_desc).text.toString()
    /**
     * The resource the drawable came from tells the white and black arrow icons apart.
     */
    private fun res(v: ImageView) = shadowOf(v.drawable).createdFromResId

    private fun buttons(p: PlayMvpActivity, prev: Int, next: Int) {
        assertEquals(prev, res(p.v(R.id.play_previous)))
        assertEquals(next, res(p.v(R.id.play_next)))
        // White means enabled and black means disabled at an end of the list: previous_black on
        // station 0 must come with isEnabled false.
        assertEquals(prev == R.drawable.previous_white, p.v(R.id.play_previous).isEnabled)
        assertEquals(next == R.drawable.next_white, p.v(R.id.play_next).isEnabled)
    }

    private fun service(): LockRadioService {
        // Each call consumes one queued service start and runs it by hand: create, then
        // onStartCommand with flags 0 and start id 1.
        val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(LockRadioService::class.java.name, i.component!!.className)
        val s = Robolectric.buildService(LockRadioService::class.java, i).create().startCommand(0, 1).get()
        // The service must be in the foreground, with a notification carrying the four player
        // actions.
        assertFalse(shadowOf(s).isForegroundStopped)
        assertEquals(4, shadowOf(s).lastForegroundNotification.actions.size)
        return s
    }

    /** Hot-list tap → player: loading ends on PLAYING, pause/play, next/previous, heard, favourite, service, session. */
    @Test
    fun playerPlaysTheTappedStation() {
        val t0 = System.currentTimeMillis()
        val p = play(1)
        assertEquals(list[1].description, p.desc())
        val start = p.v(R.id.play_start)
        // The button turns selected once playback has started, which can come later than the tap.
        waitFor { start.isSelected }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Station 1 has neighbours on both sides, so both arrows are white.
        buttons(p, R.drawable.previous_white, R.drawable.next_white)
        val row = dao.load(387L)
        assertTrue(row.heard && row.heardTime >= t0)
        service()
        start.performClick()
        assertFalse(start.isSelected)
        assertEquals(PlaybackState.STATE_PAUSED, Session.state)
        start.performClick()
        assertTrue(start.isSelected)
        assertEquals(PlaybackState.STATE_PLAYING, Session.state)
        p.v(R.id.play_next).performClick()
        assertEquals(list[2].description, p.desc())
        assertEquals(list[2].title, Session.title)
        // Previous twice goes from 2 to 1 to 0, the first station, where the previous arrow turns
        // black.
        repeat(2) { p.v(R.id.play_previous).performClick() }
        assertEquals(list[0].description, p.desc())
        buttons(p, R.drawable.previous_black, R.drawable.next_white)
        val fav = p.v(R.id.favorite_ImageView)
        fav.performClick()
        assertTrue(fav.isSelected)
        // detachAll clears greenDAO's identity scope, so load reads the table instead of returning
        // the cached entity.
        dao.detachAll()
        assertTrue(dao.load(386L).collected)
        fav.performClick()
        dao.detachAll()
        assertFalse(dao.load(386L).collected)
    }

    /** The play notification's four actions and a media-session callback reach novelPlayStopRadio. */
    @Test
    fun notificationAndMediaSessionDriveThePlayer() {
        val p = play(0)
        val nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        // A function, because the notification under PLAY_ID changes with each step and is gone
        // after stop.
        val n = { nm.getNotification(NotificationMgr.PLAY_ID) }
        // Waits for the station's title and for action 1 to read act, then fires action i; an
        // index such as -1 fires nothing and only waits.
        fun fire(station: Int, act: String, i: Int) {
            waitFor { n()?.extras?.getCharSequence(Notification.EXTRA_TITLE) == list[station].title && n().actions[1].title == act }
            assertEquals(list[station].title, n().extras.getCharSequence(Notification.EXTRA_TITLE))
            assertEquals(4, n().actions.size)
            n().actions.getOrNull(i)?.actionIntent?.send()
            waitFor { true }
        }
        fire(0, "pause", -1)
        service()
        val start = p.v(R.id.play_start)
        // The steps below show the action order: 1 toggles pause and play, 2 is next, 0 is
        // previous, and 3 stops playback and removes the notification.
        fire(0, "pause", 1)
        assertFalse(start.isSelected)
        fire(0, "play", 1)
        assertTrue(start.isSelected)
        fire(0, "pause", 2)
        assertEquals(list[1].description, p.desc())
        fire(1, "pause", 0)
        assertEquals(list[0].description, p.desc())
        assertEquals(list[0].title, Session.title)
        fire(0, "pause", 3)
        assertFalse(start.isSelected)
        assertNull(nm.getNotification(NotificationMgr.PLAY_ID))
        // The session callback still works after stop: next moves to station 1, and the
        // notification returns with that station's description.
        Session.callback!!.onSkipToNext()
        assertEquals(list[1].description, p.desc())
        waitFor { n()?.extras?.getCharSequence(Notification.EXTRA_TEXT) == list[1].description }
        // With the player finished, the content intent must reopen it on the last station.
        p.finish()
        n().contentIntent.send()
        val again = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(list[1].description, Robolectric.buildActivity(PlayMvpActivity::class.java, again).setup().also { open.add(it) }.get().desc())
    }

    /** Mine → 收藏 lists a favourite set in the player; long press → 取消 keeps it, 确定 removes it. */
    @Test
    fun favouriteShowsInCollectionAndLongPressRemoves() {
        home.findViewById<View>(R.id.tab_mine).performClick()
        home.findViewById<View>(R.id.rl_collection).performClick()
        val c = Robolectric.buildActivity(CollectionActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        open.add(c)
        val rv = c.get().findViewById<RecyclerView>(R.id.rv_collection)
        // Empty because up() cleared every favourite flag.
        assertEquals(0, rv.adapter!!.itemCount)
        play(2).v(R.id.favorite_ImageView).performClick()
        // Waiting for row 0 also waits for the open list to pick up the new favourite; the long
        // press opens the remove dialog.
        tap(rv, 0, true)
        assertEquals(list[2].title, texts(rv)[0])
        (ShadowDialog.getLatestDialog() as RemoveBookDialog).findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(1, rv.adapter!!.itemCount)
        tap(rv, 0, true)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(0, rv.adapter!!.itemCount)
        dao.detachAll()
        assertFalse(dao.load(1005L).collected)
    }

    /** Previous on the first station and next on the last change nothing; the position stays usable. */
    @Test
    fun previousAndNextStopAtTheEnds() {
        val first = play(0)
        first.v(R.id.play_previous).performClick()
        assertEquals(list[0].description, first.desc())
        buttons(first, R.drawable.previous_black, R.drawable.next_white)
        first.v(R.id.play_next).performClick()
        assertEquals(list[1].description, first.desc())
        // open holds home at 0 and the first player at 1; removing it before destroying it keeps
        // down() from destroying it twice.
        open.removeAt(1).destroy()
        // Position 4 is the last hot station here, so its next arrow is black.
        val last = play(4)
        last.v(R.id.play_next).performClick()
        assertEquals(list[4].description, last.desc())
        buttons(last, R.drawable.previous_white, R.drawable.next_black)
        last.v(R.id.play_previous).performClick()
        assertEquals(list[3].description, last.desc())
    }

    /** A station stored as a favourite opens selected, and the toggle updates that stored row. */
    @Test
    fun storedFavouriteRowIsUpdated() {
        dao.insert(RadioEntity(387L, "stored", "stored row", "").apply { collected = true })
        val fav = play(1).v(R.id.favorite_ImageView)
        // The button is selected although up() cleared the list's flags, so the flag comes from
        // the stored row.
        assertTrue(fav.isSelected)
        fav.performClick()
        assertFalse(fav.isSelected)
        dao.detachAll()
        val row = dao.load(387L)
        assertFalse(row.collected)
        assertTrue(row.heard)
        // The stored row is updated in place: its own title stays and heard is set.
        assertEquals("stored", row.title)
    }
}
