package com.talviren.commonlib.base

import okhttp3.OkHttpClient

/**
 * 全局共用的OkHttpClient
 */
object HttpConfig {

  lateinit var client: OkHttpClient
    private set

  fun init(client: OkHttpClient) {
    this.client = client
  }
}
