/*
 * Declares a Retrofit GET that returns an AdsConfig as an Observable. Only channel has to be
 * supplied, and the version default is read from PackageUtils on every call, not just once.
 */
package com.elvitor.module.radio.api

import com.elmemex.base.BaseApplication
import com.elmemex.base.bean.ad.AdsConfig
import com.elmemex.base.util.PackageUtils

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface AdService {
    @GET("/ytkapplicaton/anListenAppConfig")
    fun getADConfig(
            @Query("name") name: String = "com.srwl.syjzsFM",
            @Query("channel") channel: String,
            @Query("version") version: String = PackageUtils.getVersionName(BaseApplication.application).toString()
    ): Observable<AdsConfig>
}
