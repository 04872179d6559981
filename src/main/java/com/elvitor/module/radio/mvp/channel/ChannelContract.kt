/*
 * Loads one page of a channel category through QTApi and hands the list to the view, or the error
 * to onError.
 */
package com.elvitor.module.radio.mvp.channel

import com.elvitor.module.radio.api.QTApi
import com.feisu.greendao.radio.RadioEntity

interface ChannelContract {
    interface View {
        fun showRadioList(list: List<RadioEntity>)
        fun showSuggestList(list: List<RadioEntity>)
        fun onError(e: Throwable)
    }
}

class ChannelPresenter(val view: ChannelContract.View) {
    fun getRadioListByChannelId(id: String, page: String) {
        // Category "442" goes to showSuggestList; every other id goes to showRadioList.
        QTApi.call { s, t -> s.channels(t, id, page) }.subscribe(
            { if (id == "442") view.showSuggestList(it.data) else view.showRadioList(it.data) }, view::onError)
    }
}
