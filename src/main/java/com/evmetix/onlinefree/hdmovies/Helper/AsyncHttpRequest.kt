/*
 * Builds a fresh AsyncHttpClient on each call, and each client sends an "appid" header with
 * Constant.appId.
 */
package com.evmetix.onlinefree.hdmovies.Helper

import com.evmetix.onlinefree.hdmovies.Utils.Constant
import com.loopj.android.http.AsyncHttpClient

object AsyncHttpRequest {

    fun newRequest(): AsyncHttpClient {
        val asyncHttpClient = AsyncHttpClient()
        asyncHttpClient.addHeader("appid", Constant.appId)

        return asyncHttpClient
    }
}
