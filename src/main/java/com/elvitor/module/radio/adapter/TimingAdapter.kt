/*
 * Lists plain strings in radio_item_timing rows and passes each tap, with the tapped view and its
 * string, to the ItemClickPresenter given at construction. The adapter itself keeps no selection
 * state.
 */
package com.elvitor.module.radio.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvitor.module.radio.R
import com.elvitor.module.radio.widget.ItemClickPresenter

class TimingAdapter(private val listener: ItemClickPresenter<Any>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.radio_item_timing) {


    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.itemName, item)
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onItemClick(view, item)
            }

        })
    }
}
