package com.talviren.commonlib.base

import android.content.Context

/**
 * 全局配置：应用的Context（由BaseApplication设置）和启动时传入的AppInfo
 */
object AppConfig {

  lateinit var context: Context

  var appInfo: AppInfo? = null
    private set

  fun init(info: AppInfo) {
    appInfo = info
  }

  /**
   * 应用名称
   */
  fun getAppTitle(): String = appInfo?.appName ?: ""

  /**
   * 是否检查新版本
   */
  fun isUpdateEnabled(): Boolean = true
}
