/*
 * Shows the network tab: a three-column grid of radios that the presenter loads for one channel
 * id, a vertical hot list filled from a constant list, and a banner ad. initView asks the
 * presenter for data and then builds both adapters. showRadioList refills the shared entityList in
 * place, so the grid adapter made in initSuggestAdapter sees the new items. The ad controller is
 * rebuilt on every resume.
 */
package com.elvitor.module.radio.ui.fragment

import android.app.Activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.feisu.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.util.toast
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.RecomendGridAdapter
import com.elvitor.module.radio.mvp.recommend.RecommendContract
import com.elvitor.module.radio.mvp.recommend.RecommendPresenter

import kotlinx.android.synthetic.main.fragment_net_channel.*

class NetChannelMVPFragment : BaseMvpFragment<RecommendContract.View, RecommendPresenter>(),
    RecommendContract.View {
    // Holds the ad controller currently showing in the banner container.
    var builder: AdController? = null

    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(mActivity, true)
        // showRadioList writes into entityList, which initSuggestAdapter creates, so that list
        // must exist by the time the presenter delivers results.
        mPresenter.getRadioByChannelId("439")
        initSuggestAdapter()
        initHotAdapter()
    }

    override fun onResume() {
        super.onResume()
        // A new AdController is created on every resume, replacing the previous one, which is
        // destroyed first.
        builder?.destroy()
        builder = AdController.Builder(activity as Activity)
            .setContainer(recommend_net_ll_ad)
            .setPage("network_page")
            .create()
        builder?.show()
    }

    private fun initSuggestAdapter() {
        rv_tuijian.layoutManager = GridLayoutManager(activity, 3)

        // The grid adapter is given this same list object, and later updates change it in place
        // instead of replacing it.
        entityList = ArrayList()

        rv_tuijian.adapter = RecomendGridAdapter(entityList, mActivity)
    }

    private fun initHotAdapter() {
        hotRadio_netChanel.layoutManager = LinearLayoutManager(mActivity)
        hotAdapter = HotAdapter(mActivity)
        hotRadio_netChanel.adapter = hotAdapter
        // The hot list never comes from the presenter; it always shows the constant
        // RadioConstant.LIST.
        hotAdapter.setNewData(RadioConstant.LIST)
    }

    lateinit var hotAdapter: HotAdapter
    lateinit var entityList: ArrayList<RadioEntity>

    override fun createPresenter(): RecommendPresenter = RecommendPresenter(this)

    override fun getLayoutId() = R.layout.fragment_net_channel

    // The old items are always cleared. Only a non-empty result is added and followed by a grid
    // refresh.
    override fun showRadioList(list: List<RadioEntity>) {
        dismissLoading()
        entityList.clear()
        if (list.isNotEmpty()) {
            entityList.addAll(list)
            rv_tuijian.adapter?.notifyDataSetChanged()
        }
    }

    override fun onError(e: Throwable) {
        dismissLoading()
        // When the error has no message, an empty toast is shown.
        toast(this, e.message ?: "")
    }

    override fun onTokenInvalid() {
    }

    override fun showToken(token: String) {

    }
}
