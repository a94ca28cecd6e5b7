/*
 * Builds one OkHttp client and one Retrofit instance when the object is first touched, and hands
 * out Retrofit service proxies from createService. HeaderInterceptor sees each request first, and
 * ResponseInterceptor sees each network response. Retrofit decodes bodies with AppConverterFactory
 * and wraps calls as RxJava 2 types.
 */
package com.talviren.ttzclib.http

import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.net.converter.AppConverterFactory
import com.talviren.commonlib.utils.FileUtils
import com.talviren.ttzclib.config.ServerConfig
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * One shared client. Init runs on first access, so AppConfig's context and ServerConfig.baseUrl()
 * must be available by then.
 */
object ApiClient {

    /**
     * Exposes the object as a static field so Java callers can write ApiClient.instance.
     */
    @JvmField
    val instance = this

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit

    init {
        // The disk cache holds up to 1024*1024*100 = 104,857,600 bytes, and connect, read and
        // write each time out after 5 seconds.
        val builder = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .cache(Cache(File(FileUtils.cacheDir(AppConfig.context), "http_cache"), (1024 * 1024 * 100).toLong()))
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addNetworkInterceptor(ResponseInterceptor())
        okHttpClient = builder.build()
        retrofit = Retrofit.Builder()
                .addConverterFactory(AppConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ServerConfig.baseUrl())
                .client(okHttpClient)
                .build()

    }

    fun <T> createService(tClass: Class<T>): T {
        return retrofit.create(tClass)
    }
}
