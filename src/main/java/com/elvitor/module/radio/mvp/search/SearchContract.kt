/*
 * Searches stations by keyword through QTApi and passes the results or the error to the view.
 */
package com.elvitor.module.radio.mvp.search

import com.elvitor.module.radio.api.QTApi
import com.feisu.greendao.radio.RadioEntity

interface SearchContract {
    interface View {
        fun showSearchList(list: List<RadioEntity>)
        fun onError(e: Throwable)
    }
}

class SearchPresenter(val view: SearchContract.View) {
    fun searchRadio(keyword: String) {
        QTApi.call { s, t -> s.search(t, keyword) }.subscribe({ view.showSearchList(it.data) }, view::onError)
    }
}
