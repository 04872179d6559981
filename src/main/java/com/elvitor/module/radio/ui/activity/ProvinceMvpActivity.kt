/*
 * Shows a three-column grid of CategoryBean items passed in the intent under CHANNEL, with an ad
 * area below. initView fills the adapter straight from the intent extra and makes no presenter
 * call. Ads go through an AdController that onResume rebuilds and shows each time, and onDestroy
 * releases it.
 */
package com.elvitor.module.radio.ui.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.feisu.greendao.radio.CategoryBean
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.ProvinceAdapter
import com.elvitor.module.radio.mvp.province.ProvinceContract
import com.elvitor.module.radio.mvp.province.ProvincePresenter
import kotlinx.android.synthetic.main.radio_activity_province.*

class ProvinceMvpActivity : BaseMvpActivity<ProvinceContract.View, ProvincePresenter>() {
    lateinit var provinceAdapter: ProvinceAdapter
    override fun getLayoutId() = R.layout.radio_activity_province

    override fun createPresenter()= ProvincePresenter(this)

    override fun initView() {
        setTitleText(intent.getStringExtra(RadioConstant.TITLE))
        provinceAdapter=ProvinceAdapter()
        provinceRecycler.layoutManager= GridLayoutManager(this,3)
        provinceRecycler.adapter=provinceAdapter
        // The list comes from the caller's intent, not from a request.
        var list=intent.getParcelableArrayListExtra<CategoryBean>(RadioConstant.CHANNEL)
        provinceAdapter.setNewData(list)

    }
    // Stays null until the first onResume, which is why every use goes through a safe call.
    private var builder: AdController? = null
    override fun onResume() {
        super.onResume()
        // A new controller is built on every resume, so the ad reloads each time the page returns.
        // The previous one is destroyed first.
        builder?.destroy()
        builder = AdController.Builder(this)
            .setContainer(ll_ad_banner)
            .setNativeAdLayout(ll_ad_native)
            .setPage("classified_radio_station_page")
            .create()
        // show runs only after the builder has set the container, native layout and page.
        builder?.show()
    }

    override fun isActionBar() = true
    override fun onDestroy() {
        super.onDestroy()
        // Releases the controller built by the last onResume.
        builder?.destroy()
    }
}
