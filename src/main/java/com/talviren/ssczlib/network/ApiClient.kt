package com.talviren.ssczlib.network

import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.http.converter.GsonConverters
import com.talviren.commonlib.utils.CacheUtils
import d.Cache
import d.OkHttpClient
import f.Retrofit
import f.a.a.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object ApiClient {

    private val httpClient = OkHttpClient.Builder()
        .cache(
            Cache(
                File(CacheUtils.instance.getDiskCacheDir(AppConfig.instance.getContext()), "http_cache"),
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
