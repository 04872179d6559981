/*
 * Binds radio stations into list rows with a title, a description and a rounded thumbnail, and can
 * put a native ad in the fifth row. Tapping a row stores its position and opens the play screen
 * with the whole data list. When needDelete is set, a long press opens a removal dialog that
 * reports the item to listener.
 */
package com.elvitor.module.radio.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.balysv.materialripple.MaterialRippleLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.feisu.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.GlideRoundTransform
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.PlayMvpActivity

class HotAdapter(val activity: Activity) : BaseQuickAdapter<RadioEntity, BaseViewHolder>(
    R.layout.radio_item_hot) {

    /**
     * Set through setDeleteListener and read by RemoveConfirmListener when a removal is confirmed.
     */
    var listener: OnClickItemListener? = null
    var needDelete: Boolean = false  // 用来判断是否长按显示删除
    /**
     * Holds the newest ad controller so it can be destroyed before another one replaces it.
     */
    var builder: AdController? = null

    override fun convert(helper: BaseViewHolder, item: RadioEntity) {
        var adLayout = helper.getView<FrameLayout>(R.id.ll_ad_native)
        var rootLayout = helper.getView<MaterialRippleLayout>(R.id.root)
        // Hidden first because rows are reused; only the check at position 4 can make it visible
        // again.
        adLayout.visibility = View.GONE

        if (helper.adapterPosition == 4) {
            // The remaining wait is the stored ad_video_times minus the time since
            // ad_video_last_origin. For example, 60000 minus 90000 elapsed gives -30000, which is
            // not above zero, so the ad shows.
            val duration = SPUtil.getInstance()
                .getLong("ad_video_times", 0) - (System.currentTimeMillis() - SPUtil.getInstance()
                .getLong(
                    "ad_video_last_origin"))
            if (duration <= 0) {
                adLayout.visibility = View.VISIBLE
                val controller = AdController.Builder(activity).setNativeAdLayout(adLayout)
                    .setPage("list_page").create()
                // Keeps only the latest controller; binding position 4 again destroys and replaces it.
                builder?.destroy()
                builder = controller
                controller?.show()
            } else {
                adLayout.visibility = View.GONE
            }
        }



        // The desc label is visible only while the is_ad_open flag is true.
        if (SPUtil.getInstance().getBoolean("is_ad_open")) {
            helper.getView<TextView>(R.id.desc).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.desc).visibility = View.GONE
        }

        helper.setText(R.id.fm_name, item.title)
        helper.setText(R.id.fm_radio, item.description)


        Glide.with(mContext).load(item.small_thumb).transform(CenterCrop(mContext),
            GlideRoundTransform(mContext)).placeholder(R.mipmap.radio_hot).diskCacheStrategy(
            DiskCacheStrategy.RESULT).into(helper.getView<ImageView>(R.id.item_hot_iv))
        rootLayout.setOnClickListener {
            // Guards against a position that no longer fits the list after the data changed.
            if (mData.size > helper.position) {
                item.position = helper.position
                RadioConstant.clickPosion = helper.position
                // Fills an empty thumbnail with a fixed default image before the list is passed
                // on.
                if (TextUtils.isEmpty(mData[helper.position].small_thumb)) {
                    mData[helper.position].small_thumb =
                        "https://pic.qtfm.cn/2019/0306/20190306114349.png!200"
                }
                // Passes the full list rather than the tapped entry alone; the tapped index is
                // carried in item.position and RadioConstant.clickPosion.
                IntentUtils.toActivity(mContext, PlayMvpActivity::class.java,
                    mutableMapOf(RadioConstant.ENTITYLIST to mData))
            }
        }

        // When the flag is false, no long-press listener is attached during this bind.
        if (needDelete) {
            helper.itemView.setOnLongClickListener(ItemLongClickListener(this, item))
        }
    }

    fun setDeleteListener(listener: OnClickItemListener) {
        this.listener = listener
    }
}
