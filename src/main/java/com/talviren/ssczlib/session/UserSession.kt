/*
 * Process-wide holder of the logged-in user, kept as an in-memory copy and as encrypted JSON in a
 * private preference file. Reading user prefers the memory copy and otherwise decrypts the stored
 * record on every call, so isLoggedIn and the getters still work after a restart. logout clears
 * memory and the main preference file and notifies each registered callback once. The phone number
 * lives in a separate file that logout does not touch.
 */
package com.talviren.ssczlib.session

import android.content.Context
import com.google.gson.Gson
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.CryptoUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.callback.LogoutCallback
import com.talviren.ssczlib.model.LoginResult
import com.talviren.ssczlib.network.ApiClient
import kotlin.concurrent.thread

/**
 * @function: 当前登录用户缓存
 */
object UserSession {
    val instance: UserSession get() = this
    private val prefs = AppConfig.context.getSharedPreferences("sac", Context.MODE_PRIVATE)
    private val phonePrefs = AppConfig.context.getSharedPreferences("sac_n", Context.MODE_PRIVATE)
    private val logoutCallbacks = ArrayList<LogoutCallback>()
    private var currentUser: LoginResult? = null
    private var cachedBalance = -1.0
    val user: LoginResult?
        get() {
            if (currentUser != null) return currentUser
            val json = prefs.getString("er", "")
            if (StringUtils.isEmpty(json)) return null
            val j = CryptoUtils.decrypt("ENCRYPTION_KEY_PLACEHOLDER", json)
            if (StringUtils.isEmpty(j)) return null
            return Gson().fromJson(j, LoginResult::class.java)
        }

    /*获取余额*/
    val balance: Double
        get() {
            // Only a positive cached value is trusted; zero or the -1 reset value falls back to
            // the stored text, or to 0.0 when nothing is stored.
            if (cachedBalance > 0) {
                return cachedBalance
            }
            // Read as text; a balance stored as a Float by an earlier version still reads.
            return prefs.all["ba"]?.toString()?.toDouble() ?: 0.0
        }

    fun setBalance(b: Double) {
        if (b < 0) return
        cachedBalance = b
        // Stored as text, so cents and large amounts read back exactly.
        prefs.edit().putString("ba", b.toString()).apply()
    }

    fun setUser(user: LoginResult) {
        // Memory is updated at once and the encrypted copy is written on a background thread, so
        // reads in this process see the new user before it is saved.
        currentUser = user
        //保存到本地文件
        thread {
            val json = Gson().toJson(user)
            val j = CryptoUtils.encrypt("ENCRYPTION_KEY_PLACEHOLDER", json)
            prefs.edit().putString("er", j).apply()
        }
    }

    fun refreshUser(callback: LogoutCallback? = null) {
        if (!isLoggedIn())
            return
        ApiClient.create(ApiService::class.java)
                .userInfo
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .subscribe(
                        { result -> setUser(result) },
                        {
                            // Any failure of the refresh logs the user out, which runs the
                            // registered callbacks before the optional callback passed here.
                            logout()
                            callback?.onLogout()
                        }
                )
    }

    fun getPrefs() = prefs

    fun addLogoutCallback(callback: LogoutCallback) {
        logoutCallbacks.add(callback)
    }

    fun logout() {
        currentUser = null
        cachedBalance = -1.0
        prefs.edit().clear().apply()
        // The list is copied and then cleared, so each registration fires once, and a callback
        // that registers again inside onLogout is not called in this round.
        val callbacks = ArrayList(logoutCallbacks)
        logoutCallbacks.clear()
        callbacks.forEach { it.onLogout() }
    }

    fun isLoggedIn(): Boolean {
        return user != null
    }

    fun getUserName(): String {
        return user?.userName ?: ""
    }

    val phone: String
        get() = phonePrefs.getString("phone", "")!!

    fun setPhone(user: String) {
        phonePrefs.edit().putString("phone", user).apply()
    }

    fun getUserId(): String {
        // With no user this gives the text "null", not an empty string.
        return user?.id.toString()
    }

    val userEmail: String
        get() = user?.email.toString()

    var isVerified: Boolean
        get() = user?.isVerified ?: false
        set(verified) {
            // Sets the flag on the current user and saves it through setUser; with no user, the
            // assignment is ignored.
            val currentUser = user
            if (currentUser != null) {
                currentUser.setVerified(if (verified) 1 else 0)
                setUser(currentUser)
            }
        }
}
