package com.talviren.ttzclib.entity

/**
 * 版本信息：is_must为不强制更新的最低版本号
 */
class UpdateInfo(val versionCode: Int = 0, val versionName: String = "", val android_download: String = "",
                 val is_must: Int = 0)
