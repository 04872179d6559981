/*
 * Gives presenters one entry point to the radio HTTP API. call gets a lazily built Retrofit
 * service, attaches the cached access token or fetches one first, and then runs the request.
 * Whenever the qt.host property changes, the service is rebuilt and the token is forgotten along
 * with it.
 */
package com.elvitor.module.radio.api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the service for System property "qt.host" (default QTUrl.HOST) and keeps its access token. */
object QTApi {
    private var host: String? = null
    private lateinit var service: QTService
    /**
     * Volatile because the token is written on an io thread and read by whichever thread calls
     * call.
     */
    @Volatile
    private var token: String? = null

    @Synchronized
    private fun service(): QTService {
        val h = System.getProperty("qt.host", QTUrl.HOST)
        if (h != host) {
            host = h
            token = null
            service = Retrofit.Builder().baseUrl(h).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(QTService::class.java)
        }
        return service
    }

    /** Runs [request] with the access token on io; results come on the main thread. A 401 drops the token. */
    fun <T> call(request: (QTService, String) -> Observable<T>): Observable<T> {
        val s = service()
        // While no token is cached, every call fetches one, and concurrent calls may each do so. A
        // reply without access_token fails the stream through !!.
        val t = token?.let { Observable.just(it) }
            ?: s.token(QTUrl.CLIENT_ID, QTUrl.CLIENT_SECRET, QTUrl.GRANT_TYPE).map { it.data["access_token"]!! }
                .doOnNext { token = it }
        return t.flatMap { request(s, it) }
            .doOnError { if (it is HttpException && it.code() == 401) token = null }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
