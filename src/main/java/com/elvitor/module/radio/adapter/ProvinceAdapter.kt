/*
 * Shows a grid of radio categories. Each CategoryBean row gets its title as text and an icon
 * chosen from that title, and tapping a row opens ChannelMvpActivity for that category. Binding
 * happens in convert, which calls getItemResourceId for the icon and attaches a new click listener
 * each time a view holder is reused. When the adapter is attached to a GridLayoutManager, it makes
 * every position take one column.
 */
package com.elvitor.module.radio.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.feisu.greendao.radio.CategoryBean
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.IntentUtils
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.ChannelMvpActivity

/**
 * Rows use the radio_item_province layout, and the item list is held by BaseQuickAdapter, so data
 * changes go through the base class and not through fields here.
 */
class ProvinceAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.radio_item_province) {

    override fun convert(helper: BaseViewHolder, item: CategoryBean) {
        helper.setText(R.id.fm_name, item.title)
        // The title, not an id, picks the image: getItemResourceId turns it into a resource id,
        // and radio_hot shows while loading. RESULT disk caching stores the decoded, resized image
        // rather than the source.
        Glide.with(mContext)
                .load(getItemResourceId(item.title))
                .placeholder(R.mipmap.radio_hot)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(helper.getView<ImageView>(R.id.item_hot_iv))
        // This is set on every bind because rows are recycled. The listener captures this call's
        // item, so a reused view opens the category it now shows, not the one it showed before.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The channel id goes in as text under CATEGORY_ID and the title under TITLE, both
                // in the mutable map handed to IntentUtils.
                IntentUtils.toActivity(mContext, ChannelMvpActivity::class.java, mutableMapOf(RadioConstant.CATEGORY_ID to item.getChannelId().toString(), RadioConstant.TITLE to item.title))
            }
        })
    }

    /**
     * Matches the title exactly, spaces included, against fixed labels: first regional names, then
     * station-type names ending in 台. For example, "北京" gives R.drawable.beijing. Any unlisted or
     * slightly different title, such as one with a trailing space, falls to else and yields
     * R.mipmap.radio_hot, the same image used as the loading placeholder.
     */
    private fun getItemResourceId(title: String): Int {
        return when (title) {
            "北京" -> {
                R.drawable.beijing
            }
            "天津" -> {
                R.drawable.tianjin
            }
            "上海" -> {
                R.drawable.shanghai
            }
            "安徽" -> {
                R.mipmap.anhui
            }
            "甘肃" -> {
                R.drawable.ganshu
            }
            "贵州" -> {
                R.drawable.guizhou
            }
            "宁夏" -> {
                R.drawable.ningxia
            }
            "山东" -> {
                R.drawable.shandong
            }
            "陕西" -> {
                R.drawable.shanxi
            }
            "河北" -> {
                R.drawable.hebei
            }
            "河南" -> {
                R.drawable.henan
            }
            "湖北" -> {
                R.drawable.hubei
            }
            "江苏" -> {
                R.drawable.jiangsu
            }
            "辽宁" -> {
                R.drawable.liaoning
            }
            "内蒙古" -> {
                R.drawable.neimenggu
            }
            "青海" -> {
                R.drawable.qinghai
            }
            "四川" -> {
                R.drawable.sicuan
            }
            "西藏" -> {
                R.drawable.xizang
            }
            "新疆" -> {
                R.drawable.xijiang
            }
            "云南" -> {
                R.drawable.yunnan
            }
            "浙江" -> {
                R.drawable.zhejiang
            }
            "重庆" -> {
                R.drawable.chongqing
            }
            "广东" -> {
                R.drawable.guangdong
            }
            "广西" -> {
                R.drawable.guangxi
            }
            "海南" -> {
                R.drawable.hainan

            }
            "黑龙江" -> {
                R.drawable.heilongjiang
            }
            "湖南" -> {
                R.drawable.hunan
            }
            "吉林" -> {
                R.drawable.jilin
            }
            "江西" -> {
                R.drawable.jiangxi
            }
            "山西" -> {
                R.drawable.sanxi
            }
            "福建" -> {
                R.drawable.fujian
            }
            "音乐台" -> {
                R.drawable.icon_music_black

            }
            "资讯台" -> {
                R.drawable.icon_news_black

            }
            "方言台" -> {
                R.drawable.icon_locate_black

            }
            "交通台" -> {
                R.drawable.icon_traffic_black

            }
            "生活台" -> {
                R.drawable.icon_life_black

            }
            "都市台" -> {
                R.drawable.icon_city_black

            }
            "综合台" -> {
                R.drawable.icon_all_black

            }
            "旅游台" -> {
                R.drawable.icon_tourist_black

            }
            "文艺台" -> {
                R.drawable.icon_literature_black

            }
            "曲艺台" -> {
                R.drawable.icon_song_black

            }
            "经济台" -> {
                R.drawable.icon_ecomic_black

            }
            "体育台" -> {
                R.drawable.icon_spot_black

            }
            "双语台" -> {
                R.drawable.icon_mutlang_black
            }
            else -> R.mipmap.radio_hot
        }
    }

    /**
     * Runs when the adapter is set on a RecyclerView. The lookup is installed after super, so it
     * replaces any lookup set there, and only a GridLayoutManager is touched, so linear layouts
     * are left alone.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Every position, including any header or footer rows, fills a single column,
                    // so the span count alone decides how many items share a row. With a span
                    // count of 4, for example, items 0 to 3 form the first row.
                    return 1
                }
            }
        }
    }


}
