/*
 * Singleton of fixed K3 hall values, plus small helpers for assets, a private k3 preferences file,
 * logging and text formatting.
 */
package com.talviren.ttzclib.module.gamek3.countdown

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.base.BaseConfig
import java.io.IOException

/**
 * 快三大厅的配置：请求码、缓存键、彩种类型、点击间隔、客服地址和赔率显示
 */
object GameK3Config {

    /**
     * Created on first use, so AppConfig.context must be set before any preference is read or
     * written.
     */
    private val prefs by lazy { AppConfig.context.getSharedPreferences("k3", Context.MODE_PRIVATE) }

    /**
     * 大厅打开登录页的请求码
     */
    fun requestCode(): Int = 1001

    fun cacheKey(): String = "k3_home"

    /**
     * 读取assets中的文件，不存在时为null
     */
    fun readLocalFile(name: String, ctx: Context): String? = try {
        // use closes the reader even when reading fails; a missing asset throws an IOException and
        // yields null.
        ctx.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }

    /**
     * 保存服务端下发的客服地址
     */
    fun saveKefu(ctx: Context, kf: String) {
        // Stored under BaseConfig.getServiceKey(), which getServiceUrl reads back when given that
        // key; a key that is absent reads as an empty string.
        prefs.edit().putString(BaseConfig.getServiceKey(), kf).apply()
    }

    fun getServiceUrl(key: String): String = prefs.getString(key, "")!!

    /**
     * 快三的彩种类型(文字形式)，其余类型归入第一个列表
     */
    fun gameTypeFilter(): String = "3"

    /**
     * 大厅按钮两次点击之间的最短间隔
     */
    fun clickIntervalMs(): Long = 1000

    fun log(msg: String) {
        Log.d("GameK3", msg)
    }

    /**
     * Two decimals in the default locale, e.g. 1.5 gives 1.50.
     */
    fun formatOdds(odds: Double): String = String.format("%.2f", odds)

    fun applyTextStyle(tv: TextView) {
        tv.setTypeface(tv.typeface, Typeface.BOLD)
    }
}
