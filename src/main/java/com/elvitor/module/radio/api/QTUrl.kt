/*
 * Holds the host and endpoint paths of a remote radio API as compile-time constants. Paths
 * containing {channel_id} need that segment filled for each channel, for example by a Retrofit
 * @Path parameter, before use.
 */
package com.elvitor.module.radio.api

object QTUrl {
    const val HOST = "https://open.staging.qtfm.cn"
    const val TOKEN = "/auth/v7/access"
    const val SUBSCRIPTIONS = "/pay/v7/subscriptions"
    const val CATEGORY_LIST = "/media/v7/channellives"
    const val Channel_DETAIL = "/media/v7/channellives/{channel_id}"
    const val Channel_PROGRAMS = "/media/v7/channellives/{channel_id}/programs"
    const val MEDIA = "/media/v7/channelondemands/{channel_id}/programs"
    const val SEARCH="/media/v7/search"

    const val GRANT_TYPE = "authorization_code"
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

}
