/*
 * Sets Accept: application/json on every outgoing request, replacing any Accept value the request
 * already had.
 */
package com.talviren.ssczlib.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求头：接口返回 JSON
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
    }
}
