/*
 * Binds each station to its title and thumbnail, and on click opens the player with the whole list
 * and the clicked position. RecomendGridAdapter behaves the same way.
 */
package com.elvitor.module.radio.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.IntentUtils
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.feisu.greendao.radio.RadioEntity

open class RecommendAdapter(list: List<RadioEntity>, val activity: Activity) :
    BaseQuickAdapter<RadioEntity, BaseViewHolder>(R.layout.radio_item_recommend, list) {

    override fun convert(helper: BaseViewHolder, item: RadioEntity) {
        helper.setText(R.id.fm_name, item.title)
        Glide.with(mContext).load(item.small_thumb).placeholder(R.mipmap.radio_hot)
            .into(helper.getView<ImageView>(R.id.item_hot_iv))
        helper.itemView.setOnClickListener {
            // The position is read when the item is clicked, not when it is bound, so it stays
            // current after items move. It is passed through the shared RadioConstant field rather
            // than the intent.
            RadioConstant.clickPosion = helper.adapterPosition
            IntentUtils.toActivity(mContext, PlayMvpActivity::class.java, mutableMapOf(RadioConstant.ENTITYLIST to mData))
        }
    }
}

class RecomendGridAdapter(list: List<RadioEntity>, activity: Activity) : RecommendAdapter(list, activity)
