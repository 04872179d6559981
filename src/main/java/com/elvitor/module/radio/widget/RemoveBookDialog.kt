/*
 * Confirmation dialog built from radio_dialog_remove. Confirm runs the registered listener, if
 * any, and then closes; cancel only closes.
 */
package com.elvitor.module.radio.widget

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.elvitor.module.radio.R

class RemoveBookDialog(activity: Activity) : Dialog(activity) {
    /**
     * Optional: without a listener, confirm just dismisses the dialog.
     */
    private var listener: ConfirmListener? = null

    init {
        setContentView(R.layout.radio_dialog_remove)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // The listener runs before dismiss, so it still sees the dialog as showing.
            listener?.onClickConfirm()
            dismiss()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListener(listener: ConfirmListener) {
        // Replaces any earlier listener; only the latest one is called.
        this.listener = listener
    }

    interface ConfirmListener {
        fun onClickConfirm()
    }
}
