/*
 * A long press on a station row opens a removal dialog, and confirming it hands the pressed item
 * to the adapter's listener.
 */
package com.elvitor.module.radio.adapter

import android.view.View
import com.feisu.greendao.radio.RadioEntity
import com.elvitor.module.radio.widget.RemoveBookDialog

// 长按条目时弹出删除确认框
class ItemLongClickListener(val adapter: HotAdapter, val item: RadioEntity) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val dialog = RemoveBookDialog(adapter.activity)
        dialog.setConfirmListener(RemoveConfirmListener(this))
        dialog.show()
        // Returning true consumes the long press, so no normal click follows it.
        return true
    }
}

// 长按删除时触发的点击确认事件
    class RemoveConfirmListener(private val owner: ItemLongClickListener) :
        RemoveBookDialog.ConfirmListener {
        override fun onClickConfirm() {
            // If no listener is set, confirming does nothing.
            if (owner.adapter.listener != null) {
                owner.adapter.listener?.onClick(owner.item)
            }
        }
    }
