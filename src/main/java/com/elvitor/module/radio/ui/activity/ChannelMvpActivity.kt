/*
 * Shows one radio channel as a vertical list that loads more pages, with a horizontal
 * recommendation strip above it, both fed by ChannelPresenter. initView reads the title and
 * channel id from the intent, builds both adapters and sends the first requests. Results return
 * through showRadioList and showSuggestList, and failures return through onError. The fields page
 * and isLoadMore are shared across calls: onLoadmore advances page and sets the flag,
 * showRadioList appends and clears it, and onError clears it and moves page back.
 */
package com.elvitor.module.radio.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.feisu.greendao.radio.RadioEntity
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.util.lg
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elmemex.base.util.toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.RecommendAdapter
import com.elvitor.module.radio.mvp.channel.ChannelContract
import com.elvitor.module.radio.mvp.channel.ChannelPresenter
import kotlinx.android.synthetic.main.radio_activity_channel.*

class ChannelMvpActivity : BaseMvpActivity<ChannelContract.View, ChannelPresenter>(),
    ChannelContract.View, OnLoadmoreListener {
    var channelId: String = ""
    lateinit var hotAdapter: HotAdapter
    // Current page of the main list. It starts at 1 and goes up by one for each load-more.
    var page: Int = 1
    // The RecommendAdapter holds this same list instance, so showSuggestList changes the list in
    // place instead of replacing it.
    lateinit var entityList: ArrayList<RadioEntity>//国内推荐
    // Decides whether showRadioList replaces the list or appends to it.
    var isLoadMore=false

    override fun getLayoutId() = R.layout.radio_activity_channel

    override fun createPresenter() = ChannelPresenter(this)

    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(this, true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnLoadmoreListener(this)
        setTitleText(intent.getStringExtra(RadioConstant.TITLE))
        // The !! throws if the CATEGORY_ID extra is absent.
        channelId = intent.getStringExtra(RadioConstant.CATEGORY_ID)!!
        channelRecycler.layoutManager = LinearLayoutManager(this)
        hotAdapter = HotAdapter(this)
        channelRecycler.adapter = hotAdapter
        initSuggestAdapter()
        showLoading()
        // For "442" the first request uses "440" with page "2", and page stays 1. A later
        // load-more then asks for channel "442" with page 2.
        if (channelId != "442") {
            mPresenter.getRadioListByChannelId(channelId, page.toString())
        } else {
            mPresenter.getRadioListByChannelId("440", "2")
        }
        // This request is sent for every channel, whichever branch ran above.
        mPresenter.getRadioListByChannelId("442", "2")


    }

    override fun showSuggestList(list: List<RadioEntity>) {
        // Clearing first makes each result replace the previous one rather than add to it.
        entityList.clear();
        if (list.isEmpty()) {
            return;
        }
        entityList.addAll(list);
        rv_tuijian_nation.adapter?.notifyDataSetChanged()
    }

    private fun initSuggestAdapter() {
        var manager = LinearLayoutManager(this);
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_tuijian_nation.layoutManager = manager;
        entityList = ArrayList()
        rv_tuijian_nation.adapter = RecommendAdapter(entityList, this);
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        page += 1
        // The flag is set before the request so that the response is appended.
        isLoadMore = true
        mPresenter.getRadioListByChannelId(channelId, page.toString())
    }

    override fun showRadioList(list: List<RadioEntity>) {
        dismissLoading()
        // The first load replaces the adapter data.
        if (!isLoadMore)  {
            hotAdapter.setNewData(list)
            lg("showRadioList list==${list.size}")
        }else{
            lg("LoadMore showRadioList list==${list.size}")
            hotAdapter.addData(list)
            isLoadMore=false
            // Stops the load-more footer so another load-more can start.
            refreshLayout.finishLoadmore()
        }
    }

    override fun onError(e: Throwable) {
        dismissLoading()
        if (isLoadMore) {
            // The failed page is asked for again by the next load-more.
            isLoadMore = false
            page -= 1
            refreshLayout.finishLoadmore()
        }
        // A toast is shown only when the error has a message.
        e.message?.let { toast(it) }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun isActionBar() = true

    override fun onDestroy() {
        super.onDestroy()
    }
}
