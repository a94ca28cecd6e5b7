/*
 * Logs each call's method, URL, status code and elapsed time once the rest of the chain has
 * returned the response, which it hands back unchanged.
 */
package com.talviren.ttzclib.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 记录每个请求的地址、状态码和耗时
 */
class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Integer division truncates, so 1,999,999 ns is logged as 1ms.
        val tookMs = (System.nanoTime() - start) / 1000000
        Log.d("http", "${request.method()} ${request.url()} -> ${response.code()} (${tookMs}ms)")
        return response
    }
}
