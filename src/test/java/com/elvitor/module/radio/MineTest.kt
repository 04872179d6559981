/*
 * Robolectric tests of the mine tab. They cover the sleep timer and its dialog, the mapping from
 * timer text to minutes, events reaching rebuilt tab views, login and stored tokens, the about
 * screen, the legal texts, and the ad-free rows and exit. JUnit builds a new instance per test, so
 * each test gets its own server from the field initializer; end waits for late work and then stops
 * it. mine() reuses the home built by start(), or builds one first.
 */
package com.elvitor.module.radio

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.BaseApplication
import com.elmemex.base.bean.City
import com.elmemex.moduleproject.AboutUsActivity
import com.elmemex.moduleproject.settle
import com.elmemex.moduleproject.startApi
import com.elmemex.moduleproject.texts
import com.elmemex.moduleproject.waitFor
import com.elvitor.module.radio.bean.event.CountDownEvent
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import com.elvitor.module.radio.ui.fragment.MineMvpFragment
import com.feisu.greendao.radio.UserTokenEntity
import fm.qingting.qtsdk.QTSDK
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Started when the test instance is created, so it runs before any home screen is built.
     */
    private val api = startApi()
    private lateinit var home: RadioHomeMvpActivity
    /**
     * The app name that the about screen and the legal texts 2 and 3 must contain.
     */
    private val app = "收音机FM手机电台"

    @After
    fun end() {
        // Pending image loads finish while the server is still up and before the next test begins.
        settle()
        // Clears the signed-in test user so login state does not leak into the next test.
        QTSDK.setTestUser(null)
        api.stop()
    }

    /**
     * Each call builds a new home screen and makes it the current one, which simulates a restart.
     */
    private fun start() = Robolectric.buildActivity(RadioHomeMvpActivity::class.java).setup().get().also { home = it }
    private fun mine(): MineMvpFragment {
        if (!::home.isInitialized) start()
        click(R.id.tab_mine)
        // Tag "2" is the mine fragment, index 2 in the home's tab list.
        return home.supportFragmentManager.findFragmentByTag("2") as MineMvpFragment
    }
    private fun click(id: Int) = home.findViewById<View>(id).performClick()
    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Advances the main looper clock by s seconds, running the timers due in that span.
     */
    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    /** Mine → 定时: the dialog lists timer_text, 10 minutes counts down and pauses the playing station; the last entry cancels. */
    @Test
    fun sleepTimerPausesPlayer() {
        val grid = start().findViewById<RecyclerView>(R.id.rv_tuijian)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        row(grid, 0).performClick()
        val player = Robolectric.buildActivity(PlayMvpActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val play = player.get()
        val button = play.findViewById<View>(R.id.play_start)
        // A selected play button means the player has started playing.
        waitFor { button.isSelected }
        mine()
        fun choose(i: Int) {
            click(R.id.rl_timing)
            val dialog = ShadowDialog.getLatestDialog()
            // Runs pending layout so the dialog's rows exist before their texts are read.
            idle(0)
            assertEquals(home.resources.getStringArray(R.array.timer_text).toList(), texts(dialog.window!!.decorView))
            row(dialog.findViewById(R.id.rv_timing), i).performClick()
            // Choosing a row must close the dialog.
            assertFalse(dialog.isShowing)
        }
        // Entry 0 is the 10 minute choice, so the toast reads timer_set with "10".
        choose(0)
        assertEquals(home.getString(R.string.timer_set, "10"), toast())
        idle(1)
        // One second after starting, 10:00 has become 09:59.
        assertEquals("09:59", text(R.id.tv_time_count_down))
        assertTrue(button.isSelected)
        // After 601 seconds in all, the ten minutes are over. The player is paused and the
        // countdown text cleared.
        idle(600)
        assertFalse(button.isSelected)
        assertEquals("", text(R.id.tv_time_count_down))
        // Entry 6, the last one, cancels instead of setting a time.
        choose(6)
        assertEquals(home.getString(R.string.timer_cancel), toast())
        player.destroy()
    }

    /** Each timer_text entry maps to its minutes; an unknown entry cancels the running countdown. */
    @Test
    fun startTimerMapping() {
        val mine = mine()
        val items = home.resources.getStringArray(R.array.timer_text)
        for (item in items.dropLast(1)) {
            // Every entry but the last ends in 分钟后. Stripping it leaves the minutes, for example
            // 10, which must appear as 10:00.
            val n = item.removeSuffix("分钟后")
            mine.startTimer(item)
            idle(0)
            assertEquals(home.getString(R.string.timer_set, n), toast())
            assertEquals("$n:00", text(R.id.tv_time_count_down))
        }
        // 5分钟后 is not in the list, so it takes the cancel path.
        mine.startTimer("5分钟后")
        assertEquals(home.getString(R.string.timer_cancel), toast())
        idle(1)
        // One second later the countdown text is still empty, so no timer kept running.
        assertEquals("", text(R.id.tv_time_count_down))
    }

    /** A tab whose view is rebuilt (detach, attach) registers again and its events reach the new view. */
    @Test
    fun rebuiltTabViewsGetEvents() {
        start()
        // Waits until the search tab has received its first located province, so a stray late
        // event cannot overwrite the later value.
        waitFor { text(R.id.search_city) == "定位失败" }
        val fm = home.supportFragmentManager
        val tabs = listOf("1", "2").map { fm.findFragmentByTag(it)!! }
        // Detaching the search and mine tabs destroys their views.
        tabs.forEach { fm.beginTransaction().detach(it).commitNow() }
        // Sent while the views are gone; it must not fail.
        EventBus.getDefault().post(LocateEvent(City("广东省")))
        tabs.forEach { fm.beginTransaction().attach(it).commitNow() }
        // Sent again after reattaching, so only the rebuilt views can show it.
        EventBus.getDefault().post(LocateEvent(City("广东省")))
        EventBus.getDefault().post(CountDownEvent("01:00"))
        // text looks the ids up afresh, so it reads the new views.
        assertEquals(listOf("广东省", "01:00"), listOf(R.id.search_city, R.id.tv_time_count_down).map(::text))
    }

    /** Seconds to hours within the day and minutes. */
    @Test
    fun interval() = assertEquals("1小时1分", mine().getInterval(90061))

    /** ll_login: the signed-in user is stored as the one token row and shown; with no user it cancels. */
    @Test
    fun loginStoresOneToken() {
        mine()
        // The same user signs in twice. Only one token row may result.
        QTSDK.setTestUser("u42")
        click(R.id.ll_login)
        click(R.id.ll_login)
        assertEquals(listOf("u42"), BaseApplication.daoSession.userTokenEntityDao.loadAll().map { it.mUserId })
        assertEquals("u42", text(R.id.user_name))
        QTSDK.setTestUser(null)
        // With no user, login ends with the 登录取消 toast.
        click(R.id.ll_login)
        assertEquals("登录取消", toast())
    }

    /** A stored token shows its user after a restart only while it has not expired. */
    @Test
    fun expiredTokenLeavesName() {
        val dao = BaseApplication.daoSession.userTokenEntityDao
        // Expired one millisecond ago.
        val token = UserTokenEntity().apply { mUserId = "u7"; mExpiresTime = System.currentTimeMillis() - 1 }
        dao.insert(token)
        mine()
        // An expired token leaves the default 点击登录 name.
        assertEquals("点击登录", text(R.id.user_name))
        // Extended by a minute; a new home is needed so the mine tab reads the token again.
        dao.update(token.apply { mExpiresTime = System.currentTimeMillis() + 60000 })
        start()
        mine()
        assertEquals("u7", text(R.id.user_name))
    }

    @Test
    fun aboutShowsVersionAndName() {
        mine()
        click(R.id.rl_about_us)
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(listOf(app, "1.0.0"), listOf(R.id.appName, R.id.appVersion).map { about.findViewById<TextView>(it).text.toString() })
        // Two taps on the icon must bring the counter to 2.
        repeat(2) { about.findViewById<View>(R.id.iv_appIcon).performClick() }
        assertEquals(2, about.counts)
    }

    /** The three legal rows open DeclaimActivity types 1–3; 2 and 3 fill in APP_NAME. */
    @Test
    fun legalTexts() {
        mine()
        listOf(R.id.rl_mine_qlbhyd to "权利保护约定", R.id.rl_mine_mzsm to "隐私政策", R.id.rl_mine_fwyx to "用户服务协议")
            .forEachIndexed { i, (id, title) ->
                click(id)
                val intent = shadowOf(home).nextStartedActivity
                // The rows open types "1" to "3" in order.
                assertEquals("${i + 1}", intent.getStringExtra("type"))
                val d = Robolectric.buildActivity(DeclaimActivity::class.java, intent).setup().get()
                assertEquals(title, d.findViewById<TextView>(R.id.tv_title).text.toString())
                val body = d.findViewById<TextView>(R.id.tv_content).text.toString()
                // The body is filled in, at least 21 characters, with no %s left unformatted.
                assertTrue(body.length > 20 && !body.contains("%s"))
                // Only types 2 and 3 contain the app name.
                assertEquals(i > 0, body.contains(app))
            }
    }

    /** Ad-free rows and video entry follow the stored values; exit closes the home. */
    @Test
    fun adRowsAndExit() {
        mine()
        // With nothing stored, all three views are hidden.
        for (id in listOf(R.id.constrant_video, R.id.tv_mggsj, R.id.tv_left_video_time))
            assertEquals(View.GONE, home.findViewById<View>(id).visibility)
        // 3630000 ms is 60.5 minutes of ad-free time, started 10 minutes ago. That leaves 50.5
        // minutes, shown as 0小时50分.
        home.getSharedPreferences("config", 0).edit().putBoolean("has_video", true).putLong("ad_video_times", 3630000)
            .putLong("ad_video_last_origin", System.currentTimeMillis() - 600000).commit()
        // A new home screen makes the mine tab read the new preferences.
        start()
        mine()
        assertTrue(texts(home.findViewById(R.id.constrant_video)).isNotEmpty())
        assertEquals(listOf("免广告剩余", "0小时50分"), listOf(text(R.id.tv_mggsj), text(R.id.tv_left_video_time)))
        assertTrue(home.findViewById<View>(R.id.tv_mggsj).isShown)
        click(R.id.rl_mine_exit)
        // The exit row must finish the home activity.
        assertTrue(home.isFinishing)
    }
}
