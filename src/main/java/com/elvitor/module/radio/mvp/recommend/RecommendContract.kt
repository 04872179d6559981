/*
 * Loads the first page of a channel category and gives the view both the list and the token that
 * fetched it.
 */
package com.elvitor.module.radio.mvp.recommend

import com.elvitor.module.radio.api.QTApi
import com.feisu.greendao.radio.RadioEntity
import retrofit2.HttpException

interface RecommendContract {
    interface View {
        fun showRadioList(list: List<RadioEntity>)
        fun onError(e: Throwable)
        fun onTokenInvalid()
        fun showToken(token: String)
    }
}

class RecommendPresenter(val view: RecommendContract.View) {
    fun getRadioByChannelId(id: String) {
        // When onTokenInvalid runs, QTApi has already dropped its cached token, so the next call
        // fetches a new one.
        QTApi.call { s, t -> s.channels(t, id, "1").map { t to it.data } }.subscribe({
            view.showToken(it.first)
            view.showRadioList(it.second)
        }, { if (it is HttpException && it.code() == 401) view.onTokenInvalid() else view.onError(it) })
    }
}
