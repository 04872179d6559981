/*
 * Lists the stations marked as collected in the database, using HotAdapter in delete mode.
 * Removing one only clears its collected flag and updates the row, so the station stays stored
 * with its other fields; the list is then queried again. A CollectionFragmentShowEvent on the main
 * thread also triggers a reload, and the EventBus registration made in initView is undone in
 * onDestroy.
 */
package com.elvitor.module.radio.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseActivity
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.OnClickItemListener
import com.elvitor.module.radio.bean.event.CollectionFragmentShowEvent
import com.feisu.greendao.db.gen.RadioEntityDao
import com.feisu.greendao.radio.RadioEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Favourite stations; long press removes one. */
class CollectionActivity : BaseActivity() {
    private lateinit var adapter: HotAdapter

    override fun getLayoutId() = R.layout.radio_activity_collection

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("收藏")
        adapter = HotAdapter(this)
        adapter.needDelete = true
        adapter.setDeleteListener(object : OnClickItemListener {
            override fun onClick(any: Any) {
                val entity = any as RadioEntity
                entity.collected = false
                // update matches on the primary key, so the entity must already be stored; the
                // reload that follows drops it from the list.
                daoSession.radioEntityDao.update(entity)
                load()
            }
        })
        val rv = findViewById<RecyclerView>(R.id.rv_collection)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        load()
        EventBus.getDefault().register(this)
    }

    private fun load() {
        adapter.setNewData(daoSession.radioEntityDao.queryBuilder()
            .where(RadioEntityDao.Properties.Collected.eq(true)).list())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CollectionFragmentShowEvent) = load()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
