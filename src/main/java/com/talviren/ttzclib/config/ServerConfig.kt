/*
 * Keeps the API base address and the device id. baseUrl reads the stored address from the "line"
 * preferences and falls back to the built-in default when none is saved. setBaseUrl stores a new
 * address with a trailing slash ensured.
 */
package com.talviren.ttzclib.config

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.talviren.commonlib.base.AppConfig
import com.talviren.ttzclib.module.account.AccountManager

/**
 * 服务器线路配置：接口地址(切换线路后保存，重启后生效)和设备号
 */
object ServerConfig {

    private const val DEFAULT_BASE_URL = "http://api.k3.example/"

    private val prefs by lazy { AppConfig.context.getSharedPreferences("line", Context.MODE_PRIVATE) }

    /**
     * 接口地址，以"/"结尾
     */
    fun baseUrl(): String = prefs.getString("baseUrl", DEFAULT_BASE_URL)!!

    /**
     * An address without a trailing "/" gets one added, and an address that already ends in "/" is
     * stored unchanged.
     */
    fun setBaseUrl(url: String) {
        // commit: the process is killed right after a line switch
        prefs.edit().putString("baseUrl", if (url.endsWith("/")) url else "$url/").commit()
    }

    /**
     * 网络出错时是否提示去用户中心切换线路(登录后才能进入用户中心)
     */
    fun shouldGuideToUserCenter(): Boolean = AccountManager.isLoggedIn()

    /**
     * An empty string is returned when ANDROID_ID is null.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String =
            Settings.Secure.getString(AppConfig.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
