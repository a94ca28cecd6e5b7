package com.talviren.commonlib.utils

import android.content.Context
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * description ：创建带缓存的OkHttpClient
 */
class HttpUtils {
  companion object {
    fun createClient(context: Context): OkHttpClient {
      return OkHttpClient.Builder()
          .cache(Cache(File(context.cacheDir, "http_cache"), 100L * 1024 * 1024))
          .connectTimeout(20, TimeUnit.SECONDS)
          .readTimeout(20, TimeUnit.SECONDS)
          .build()
    }
  }
}
