/*
 * Robolectric tests of browsing. They cover the recommend grid and hot list, the province grid,
 * the paged channel list, the search tab with its history, and the channel, recommend and search
 * presenters against the local API server. Expected ids come from the catalogue loaded by
 * startApi. Each test starts and stops its own server around the calls that need it.
 */
package com.elvitor.module.radio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elmemex.base.RadioConstant
import com.elmemex.base.bean.City
import com.elmemex.moduleproject.startApi
import com.elmemex.moduleproject.waitFor
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.mvp.channel.ChannelContract
import com.elvitor.module.radio.mvp.channel.ChannelPresenter
import com.elvitor.module.radio.mvp.recommend.RecommendContract
import com.elvitor.module.radio.mvp.recommend.RecommendPresenter
import com.elvitor.module.radio.mvp.search.SearchContract
import com.elvitor.module.radio.mvp.search.SearchPresenter
import com.elvitor.module.radio.ui.activity.ChannelMvpActivity
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.ProvinceMvpActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import com.feisu.greendao.radio.CategoryBean
import com.feisu.greendao.radio.RadioEntity
import com.feisu.greendao.radio.SearchHistoryEntity
import fm.qingting.server.QtApiServer
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Builds a fresh home screen. It needs no server unless the test reads network data.
     */
    private fun home() = Robolectric.buildActivity(RadioHomeMvpActivity::class.java).setup().get()
    /**
     * Takes the next started intent, asserts it targets cls, and returns it for further checks.
     */
    private fun next(a: Activity, cls: Class<*>) = shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }
    /**
     * Advances the main looper clock by 100 ms, running anything posted with a delay up to then.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data
    private fun ids(rv: RecyclerView) = data(rv).map { (it as RadioEntity).id }
    /**
     * When a row is wrapped in MaterialRippleLayout, its first child is clicked instead of the
     * wrapper; otherwise the row itself is clicked.
     */
    private fun RecyclerView.tap(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.let { (it as? MaterialRippleLayout)?.getChildAt(0) ?: it }.performClick()
    /**
     * Compares both extras as one list, so a mismatch shows the id and the title together.
     */
    private fun assertOpens(i: Intent, id: String, title: String) = assertEquals(listOf(id, title), listOf(i.getStringExtra("category_id"), i.getStringExtra("title")))

    /** Recommend tab: grid = channel 439 page 1 from the server, hot list = RadioConstant.LIST; taps open the player. */
    @Test
    fun recommendTab() {
        val api = startApi()
        val h = home()
        val grid = h.findViewById<RecyclerView>(R.id.rv_tuijian)
        waitFor { data(grid).isNotEmpty() }
        // Page 1 of channel 439 in the catalogue gives exactly these six ids, in this order.
        assertEquals(listOf<Long>(387, 1004, 1103, 1203, 1303, 2011), ids(grid))
        val hot = h.findViewById<RecyclerView>(R.id.hotRadio_netChanel)
        assertEquals(RadioConstant.LIST.map { it.id }, ids(hot))
        // Taps position 2 in the grid and position 3 in the hot list.
        for ((rv, i) in listOf(grid to 2, hot to 3)) {
            rv.tap(i)
            val play = next(h, PlayMvpActivity::class.java)
            // The player receives the tapped row's whole list, not just the tapped station.
            assertEquals(ids(rv), (play.getSerializableExtra("entityList") as List<*>).map { (it as RadioEntity).id })
            // The tapped index is also left in the shared RadioConstant.clickPosion.
            assertEquals(i, RadioConstant.clickPosion)
        }
        api.stop()
    }

    /** Province grid from the home's intent lists the beans; a tap opens that channel list. */
    @Test
    fun provinceGrid() {
        // No server here: the province list comes from the intent extras, not the network.
        val h = home()
        h.findViewById<View>(R.id.tv_province).performClick()
        val p = Robolectric.buildActivity(ProvinceMvpActivity::class.java, next(h, ProvinceMvpActivity::class.java)).setup().get()
        assertEquals("省市台", p.supportActionBar!!.title)
        val grid = p.findViewById<RecyclerView>(R.id.provinceRecycler)
        assertEquals(RadioConstant.PROVINCE.map { it.title }, data(grid).map { (it as CategoryBean).title })
        // The eighth bean must open category 217 under the title 广东.
        grid.tap(7)
        assertOpens(next(p, ChannelMvpActivity::class.java), "217", "广东")
    }

    /** Channel list (search tab's 网络电台): page 1, suggestions = 442 page 2, a failed drag at the end toasts, the next appends page 2. */
    @Test
    fun channelList() {
        val api = startApi()
        val h = home()
        // tv_net belongs to the hidden search tab. It is still in the home's view tree, so
        // findViewById and performClick reach it.
        h.findViewById<View>(R.id.tv_net).performClick()
        val i = next(h, ChannelMvpActivity::class.java)
        assertOpens(i, "407", "网络电台")
        val c = Robolectric.buildActivity(ChannelMvpActivity::class.java, i).setup().get()
        val list = c.findViewById<RecyclerView>(R.id.channelRecycler)
        val suggest = c.findViewById<RecyclerView>(R.id.rv_tuijian_nation)
        waitFor { data(list).isNotEmpty() && data(suggest).isNotEmpty() }
        // Page 1 of channel 407 holds ten stations, 2001 to 2010.
        assertEquals((2001L..2010L).toList(), ids(list))
        // The suggestion row is filled separately from channel 442 page 2.
        assertEquals(listOf<Long>(2006, 2007), ids(suggest))
        // Scrolls to the last row, lets it lay out, then sends an upward 300 px drag (y 400 to
        // 100) into refreshLayout to trigger loading the next page.
        val drag = {
            list.scrollToPosition(data(list).size - 1)
            frame()
            val t = SystemClock.uptimeMillis()
            for ((a, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
                c.findViewById<View>(R.id.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, a, 50f, y, 0))
        }
        // Stopped before the first drag so the page request fails.
        api.stop()
        drag()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The failure toast shows the error text, which names the server address.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"))
        // A new server gets a new port, and startApi points the address at it before the second
        // drag.
        val again = startApi()
        drag()
        waitFor { data(list).size > 10 }
        // The failed load did not advance the page. The retry appends page 2, whose four stations
        // 2011 to 2014 make the list 10 + 4 = 14.
        assertEquals((2001L..2014L).toList(), ids(list))
        again.stop()
    }

    /** Search tab: located province, empty keyword, matches, no match, hot word, history rows and chips, clear. */
    @Test
    fun searchTab() {
        val api = startApi()
        val h = home()
        h.findViewById<View>(R.id.tab_search).performClick()
        // Tag "1" is the search fragment, index 1 in the home's tab list.
        val s = h.supportFragmentManager.findFragmentByTag("1")!!.requireView()
        val city = s.findViewById<TextView>(R.id.search_city)
        val local = s.findViewById<View>(R.id.tv_currentCity)
        // No location is available under Robolectric, so the search tab ends up showing the
        // fallback text.
        waitFor { city.text == "定位失败" }
        assertEquals("定位失败", city.text.toString())
        local.performClick()
        // With no located province, tapping the current city starts nothing.
        assertNull(shadowOf(h).nextStartedActivity)
        // A located 广东省 is sent directly; the tap then opens the 广东 bean, category 217.
        EventBus.getDefault().post(LocateEvent(City("广东省")))
        local.performClick()
        assertOpens(next(h, ChannelMvpActivity::class.java), "217", "广东")

        val et = s.findViewById<EditText>(R.id.et_searchcontent)
        val found = s.findViewById<RecyclerView>(R.id.searchRecycler)
        val none = s.findViewById<View>(R.id.search_no_result)
        val rows = s.findViewById<RecyclerView>(R.id.lvSearchHistory)
        val chips = s.findViewById<ViewGroup>(R.id.grid_lishi)
        // Waits until no dialog is showing. It also passes at once when no dialog was ever shown.
        fun done() = waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
        // Fires the keyboard search action, which is how a keyword is submitted.
        fun ime(k: String) { et.setText(k); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH); done() }
        // History is checked in both its forms, the row list and the chip layout, after iv_del and
        // one frame. Both must list keys newest first.
        fun history(vararg k: String) {
            s.findViewById<View>(R.id.iv_del).performClick()
            frame()
            assertEquals(k.toList(), data(rows).map { (it as SearchHistoryEntity).key })
            assertEquals(k.toList(), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        }
        ime("")
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
        // Cleared so that later toast checks cannot pass on this one.
        ShadowToast.reset()
        ime("音乐")
        // The keyword 音乐 matches these eight stations.
        assertEquals(listOf<Long>(388, 1002, 1102, 1202, 1302, 2001, 2006, 2007), ids(found))
        // textView7 searches a hot word; the history below shows it is stored as 经济.
        s.findViewById<View>(R.id.textView7).performClick()
        done()
        assertEquals(listOf<Long>(387, 1203, 1303), ids(found))
        ime("火星")
        // A keyword with no match shows the empty view and hides the result list.
        assertEquals(listOf(true, false), listOf(none.isShown, found.isShown))
        history("火星", "经济", "音乐")
        // Chip 2 is 音乐. Searching it again moves it to the front without adding a second entry,
        // and puts it into the search box.
        chips.getChildAt(2).performClick()
        done()
        assertEquals("音乐", et.text.toString())
        history("音乐", "火星", "经济")
        // Row 1 is 火星, which likewise moves to the front: 火星, 音乐, 经济.
        rows.tap(1)
        done()
        history("火星", "音乐", "经济")
        s.findViewById<View>(R.id.tvClear).performClick()
        assertEquals(listOf(0, 0), listOf(data(rows).size, chips.childCount))
        // Clearing also empties the database table, not just the two on-screen lists.
        assertEquals(0L, h.daoSession.searchHistoryEntityDao.count())
        api.stop()
    }

    /**
     * Fake view for all three contracts. Each call is recorded as a name, with the list size where
     * there is one, so whole call sequences can be compared.
     */
    private class Seen : ChannelContract.View, RecommendContract.View, SearchContract.View {
        val calls = mutableListOf<String>()
        override fun showRadioList(list: List<RadioEntity>) { calls += "radio${list.size}" }
        override fun showSuggestList(list: List<RadioEntity>) { calls += "suggest${list.size}" }
        override fun showSearchList(list: List<RadioEntity>) { calls += "search${list.size}" }
        override fun onError(e: Throwable) { calls += "error" }
        override fun onTokenInvalid() { calls += "refused" }
        override fun showToken(token: String) { calls += "token" }
        /**
         * Waits until at least n calls have been recorded, or until waitFor's timeout.
         */
        fun await(n: Int) = waitFor { calls.size >= n }
    }

    /** Channel 442 goes to the suggestion row, any other to the list, whatever the page. */
    @Test
    fun channelPresenterRoutesBy442() {
        val api = startApi()
        val v = Seen()
        // Channel 442 page 1 goes to the suggestion row even on page 1.
        ChannelPresenter(v).getRadioListByChannelId("442", "1")
        v.await(1)
        // Channel 407 page 2 goes to the list with its four stations.
        ChannelPresenter(v).getRadioListByChannelId("407", "2")
        v.await(2)
        assertEquals(listOf("suggest10", "radio4"), v.calls)
        api.stop()
    }

    /** A token the server refuses (it restarted) → onTokenInvalid, then a fresh token works; no server → onError. */
    @Test
    fun presentersTellRefusedTokenFromOtherErrors() {
        var api = startApi()
        val v = Seen()
        val p = RecommendPresenter(v)
        // The first call fetches a token and then the list: two calls.
        p.getRadioByChannelId("439")
        v.await(2)
        api.stop()
        // Restarted on the same port, so the address still holds, but the new server refuses the
        // old token.
        api = QtApiServer.start(api.port(), "stubs/catalogue.tsv")
        p.getRadioByChannelId("439")
        // The refused token gives a single onTokenInvalid.
        v.await(3)
        p.getRadioByChannelId("439")
        // The next request fetches a fresh token and loads again: two more calls, five in all.
        v.await(5)
        api.stop()
        p.getRadioByChannelId("439")
        // With no server, the request fails with onError.
        v.await(6)
        // A new search presenter with no server fails in the same way, making the seventh call.
        SearchPresenter(v).searchRadio("音乐")
        v.await(7)
        assertEquals(listOf("token", "radio6", "refused", "token", "radio6", "error", "error"), v.calls)
    }
}
