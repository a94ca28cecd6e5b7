package com.talviren.commonlib.base

/**
 * 公共配置的键
 */
object BaseConfig {

  /**
   * 客服地址保存时使用的键
   */
  fun getServiceKey(): String = "service_url"
}
