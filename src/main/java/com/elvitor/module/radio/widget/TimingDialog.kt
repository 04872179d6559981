/*
 * Dialog listing the given strings in a vertical RecyclerView through TimingAdapter. Row clicks
 * reach the presenter through that adapter. Nothing in this class closes the dialog after a
 * choice.
 */
package com.elvitor.module.radio.widget

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.TimingAdapter

class TimingDialog(context: Context, presenter: ItemClickPresenter<Any>, items: List<String>) :
    Dialog(context) {
    init {
        setContentView(R.layout.radio_dialog_timing)
        val rv = findViewById<RecyclerView>(R.id.rv_timing)
        rv.layoutManager = LinearLayoutManager(context)
        // The items are shown in the order given; the presenter receives each click.
        rv.adapter = TimingAdapter(presenter).apply { setNewData(items) }
    }
}
