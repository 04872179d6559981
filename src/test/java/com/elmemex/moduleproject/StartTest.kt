/*
 * Robolectric checks of the app shell. They cover the launch path from launcher through splash to
 * the home screen, the toast shown on going to the background, the crash handler installed by the
 * application, and the route table for the content group. The launch test talks to the local API
 * server from startApi, which must be running before the home screen is built so the recommend
 * grid can load.
 */
package com.elmemex.moduleproject

import android.view.KeyEvent
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.routes.`ARouter$$Group$$content`
import com.elmemex.ad.SplashActivity
import com.elmemex.ad.SplashActivityAD
import com.elmemex.base.RadioConstant
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.CollectionActivity
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.elvitor.module.radio.ui.activity.ProvinceMvpActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The README's start command runs this: launcher → splash → home, printing what the home shows. */
    @Test
    fun launcherReachesHome() {
        // Started first so that the home screen's background requests have a server to reach.
        val api = startApi()
        val launcher = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The launcher must finish itself right after starting the splash.
        assertTrue(launcher.isFinishing)
        // The splash is built from the exact intent the launcher started, so any extras it set
        // carry over.
        val splash = Robolectric.buildActivity(SplashActivityAD::class.java, shadowOf(launcher).nextStartedActivity).setup()
        assertTrue(splash.get().findViewById<android.view.View>(R.id.splash_container_ad) != null)
        // The back key must be consumed (onKeyDown returns true) rather than leaving the splash.
        assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // The splash finishes on its own later, so the main looper is pumped until it does.
        waitFor { splash.get().isFinishing }
        val intent = shadowOf(splash.get()).nextStartedActivity
        assertEquals(RadioHomeMvpActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(RadioHomeMvpActivity::class.java, intent).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.rv_tuijian)
        // The grid is filled from a background request; waiting until it has items proves the home
        // reached the server.
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }
        home.findViewById<android.view.View>(R.id.tv_category).performClick()
        val province = shadowOf(home).nextStartedActivity
        assertEquals(ProvinceMvpActivity::class.java.name, province.component!!.className)
        // The literal "channel" key has to equal RadioConstant.CHANNEL, which open uses as the
        // extra's name.
        assertEquals(RadioConstant.CATEGORY, province.getParcelableArrayListExtra<android.os.Parcelable>("channel"))
        val shown = texts(home.window.decorView)
        println("Home screen shows: " + shown.joinToString(" | "))
        println("Recommend grid: ${grid.adapter!!.itemCount} stations of channel 439; hot list: ${RadioConstant.LIST.size} stations")
        // Only visible TextViews are collected, so this proves the two entry labels and all three
        // tab labels are on screen.
        assertTrue(shown.containsAll(listOf("省市台", "分类台", "推荐", "搜索", "我的")))
        api.stop()
    }

    @Test
    fun backgroundToastsEachTime() {
        // Run twice so a toast shown only on the first stop would fail. The reset keeps the second
        // pass from reading the first toast.
        repeat(2) {
            val controller = Robolectric.buildActivity(AboutUsActivity::class.java).setup()
            controller.stop()
            assertEquals("您已进入后台", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
            controller.destroy()
        }
    }

    @Test
    fun crashIsLoggedThenHandedOn() {
        val seen = mutableListOf<Throwable>()
        // Installed before onCreate, so the handler the application sets up has this one to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
        (RuntimeEnvironment.getApplication() as AppApplication).onCreate()
        val crash = IllegalStateException("boom")
        // Calls whatever handler is now the default, which is the one onCreate installed.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertTrue(ShadowLog.getLogs().any { it.tag == "闪退" && it.msg.contains("boom") })
        // The crash must arrive exactly once at the earlier handler, after being logged under the
        // tag 闪退.
        assertEquals(listOf<Throwable>(crash), seen)
    }

    @Test
    fun routeGroupNamesItsActivities() {
        val atlas = HashMap<String, RouteMeta>()
        // loadInto fills the map from route path to RouteMeta. The home's path ends in
        // HomeActivity though its class is RadioHomeMvpActivity.
        `ARouter$$Group$$content`().loadInto(atlas)
        assertEquals(CollectionActivity::class.java, atlas["/content/main/CollectionActivity"]!!.destination)
        assertEquals(DeclaimActivity::class.java, atlas["/content/main/DeclaimActivity"]!!.destination)
        assertEquals(RadioHomeMvpActivity::class.java, atlas["/content/main/HomeActivity"]!!.destination)
    }
}
