/*
 * Lists saved search history entries, shows each entry's key and passes that key to the given
 * listener when the row is tapped.
 */
package com.elvitor.module.radio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.feisu.greendao.radio.SearchHistoryEntity
import com.elvitor.module.radio.R

class HistoryAdapter(private var listener: OnClickItemListener) :
    BaseQuickAdapter<SearchHistoryEntity, BaseViewHolder>(
        R.layout.radio_item_radio_search_history) {

    /**
     * If the holder is null, the row is left unbound and gets no click listener.
     */
    override fun convert(helper: BaseViewHolder?, item: SearchHistoryEntity) {
        helper?.setText(R.id.radio_search_history, item.key)
        helper?.itemView?.setOnClickListener {
            listener.onClick(item.key)
        }
    }
}
