/*
 * Builds one shared Retrofit instance that API interfaces such as PayApi are created from,
 * returning RxJava2 Observables and converting bodies through GsonConverters. Its OkHttpClient
 * keeps a 100 MB disk cache in the app cache dir and has 5 s connect, read and write timeouts.
 */
package com.talviren.ssczlib.network

import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.net.converter.AppConverterFactory as GsonConverters
import com.talviren.commonlib.utils.FileUtils
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * Returns the object itself.
     */
    val instance: ApiClient get() = this

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes. LoggingInterceptor runs as an application interceptor
     * on every call, while HeaderInterceptor, as a network interceptor, runs only when a request
     * really goes to the network, not on cache hits.
     */
    private val httpClient = OkHttpClient.Builder()
        .cache(
            Cache(
                File(FileUtils.cacheDir(AppConfig.context), "http_cache"),
                100L * 1024L * 1024L
            )
        )
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .addInterceptor(LoggingInterceptor())
        .addNetworkInterceptor(HeaderInterceptor())
        .build()

    private val retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverters.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl("http://api.example")
        .client(httpClient)
        .build()

    fun <T> create(tClass: Class<T>): T = retrofit.create(tClass)
}
