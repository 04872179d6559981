/*
 * Declares the Retrofit endpoints: a form POST that trades client credentials for a token, and
 * GETs that list a category's channels by page or search by keyword, each passing the token as
 * access_token. Gson reads each reply's payload from its data field into QTResult.
 */
package com.elvitor.module.radio.api

import com.feisu.greendao.radio.RadioEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class QTResult<T>(val data: T)

interface QTService {
    @FormUrlEncoded
    @POST(QTUrl.TOKEN)
    fun token(
        @Field("client_id") id: String,
        @Field("client_secret") secret: String,
        @Field("grant_type") type: String
    ): Observable<QTResult<Map<String, String>>>

    @GET(QTUrl.CATEGORY_LIST)
    fun channels(
        @Query("access_token") token: String,
        @Query("category_id") id: String,
        @Query("page") page: String
    ): Observable<QTResult<List<RadioEntity>>>

    @GET(QTUrl.SEARCH)
    fun search(
        @Query("access_token") token: String,
        @Query("keyword") keyword: String
    ): Observable<QTResult<List<RadioEntity>>>
}
