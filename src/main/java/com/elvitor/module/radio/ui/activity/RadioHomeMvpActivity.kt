/*
 * Hosts the three home tabs as fragments in one container and switches between them by hiding all
 * but one. It also starts the province and category list screens, passing each its bean list. Tab
 * i's button, fragment and fragment tag "i" line up by index, so initView must run before any
 * click, because show reads tabs and tabIds together. initData looks up the province off the main
 * thread and broadcasts it on EventBus as a LocateEvent. When any step yields nothing or throws,
 * it sends 定位失败 instead.
 */
package com.elvitor.module.radio.ui.activity

import android.content.Intent
import android.location.Geocoder
import android.location.LocationManager
import android.view.View
import androidx.fragment.app.Fragment
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.bean.City
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.ui.fragment.MineMvpFragment
import com.elvitor.module.radio.ui.fragment.NetChannelMVPFragment
import com.elvitor.module.radio.ui.fragment.SearchMvpFragment
import com.feisu.greendao.radio.CategoryBean
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/** Home: recommend, search and mine tabs, and the province/category entries. */
class RadioHomeMvpActivity : BaseActivity() {
    /**
     * Order must match the fragment list in initView, because show(i) pairs the i-th id with the
     * i-th fragment and dims the other buttons.
     */
    private val tabIds = intArrayOf(R.id.tab_recommend, R.id.tab_search, R.id.tab_mine)
    /**
     * Set only in initView; show and the tab clicks read it, so calling them earlier throws an
     * uninitialized-property error.
     */
    private lateinit var tabs: List<Fragment>

    override fun getLayoutId() = R.layout.radio_activity_home

    override fun initView() {
        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        // Fragments already in the manager under tags "0", "1" and "2" (after a recreation) are
        // reused, so no duplicates stack in home_container. The fresh instances built here are
        // then simply dropped. Only missing ones are added, in the same transaction.
        tabs = listOf(NetChannelMVPFragment(), SearchMvpFragment(), MineMvpFragment()).mapIndexed { i, f ->
            fm.findFragmentByTag("$i") ?: f.also { t.add(R.id.home_container, it, "$i") }
        }
        // commitNow attaches the fragments before show(0) hides or shows them below; a deferred
        // commit would leave show working on fragments not yet added.
        t.commitNow()
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { show(i) } }
        findViewById<View>(R.id.tv_province).setOnClickListener { open(RadioConstant.PROVINCE, "省市台") }
        findViewById<View>(R.id.tv_category).setOnClickListener { open(RadioConstant.CATEGORY, "分类台") }
        // The recommend tab is the one visible at start; the search and mine fragments exist but
        // stay hidden.
        show(0)
    }

    override fun initData() {
        // The decor view runs posts once attached, so after the search tab has registered.
        val decor = window.decorView
        // Location and geocoding can block, so they run on a plain thread; the result goes back to
        // the main thread through the decor view.
        Thread {
            val province = try {
                val lm = getSystemService(LOCATION_SERVICE) as LocationManager
                // Only enabled providers are asked, and the first one holding a cached fix wins;
                // no fresh fix is requested, so a device with no cached location falls through to
                // the fallback text.
                lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.firstOrNull()?.let {
                    // adminArea is the province-level name, for example 广东省, which the search tab
                    // later matches against the province beans.
                    Geocoder(this, Locale.CHINA).getFromLocation(it.latitude, it.longitude, 1)
                        ?.firstOrNull()?.adminArea
                }
            } catch (e: Exception) {
                // Any failure, such as a missing location permission or a geocoder error, is
                // treated like "no location" rather than ending the thread.
                null
            } ?: "定位失败"
            decor.post { EventBus.getDefault().post(LocateEvent(City(province))) }
        }.start()
    }

    /**
     * Hides every other tab in the same transaction that shows the chosen one, so two tabs are
     * never visible together. It then sets userVisibleHint on each fragment and dims the other tab
     * buttons to half alpha.
     */
    private fun show(index: Int) {
        val t = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, f -> if (i == index) t.show(f) else t.hide(f) }
        t.commitNow()
        tabs.forEachIndexed { i, f -> f.userVisibleHint = i == index }
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).alpha = if (i == index) 1f else 0.5f }
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra accepts only that
     * type; the title becomes the target screen's title.
     */
    private fun open(list: List<CategoryBean>, title: String) {
        startActivity(Intent(this, ProvinceMvpActivity::class.java)
            .putParcelableArrayListExtra(RadioConstant.CHANNEL, ArrayList(list)).putExtra(RadioConstant.TITLE, title))
    }
}
