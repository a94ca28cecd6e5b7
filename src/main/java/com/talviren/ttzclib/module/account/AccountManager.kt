/*
 * Keeps the logged-in user's session in memory and in the account SharedPreferences, with the
 * phone field in a separate normal file that logout does not clear. saveUser stores everything at
 * login, including the login time in seconds that isLoggedIn checks against a 12-hour window. The
 * uid and session key are written encrypted through CryptoUtils. They are read back by decrypting
 * when the in-memory copies are empty, so they survive a process restart.
 */
package com.talviren.ttzclib.module.account

import android.content.Context
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.CryptoUtils
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ttzclib.api.UserApi
import com.talviren.ttzclib.entity.account.UserInfo
import com.talviren.ttzclib.http.ApiClient

/**
 * Class Note: 用户信息管理中心
 */
object AccountManager {

    @JvmField
    val instance = this

    private val accountPrefs = AppConfig.context.getSharedPreferences("account", Context.MODE_PRIVATE)
    private val normalPrefs = AppConfig.context.getSharedPreferences("normal", Context.MODE_PRIVATE)
    private var sessionKey = ""
    private var uid = ""
    /**
     * -1.0 marks that no balance is held in memory; getBalance then reads the stored string
     * instead.
     */
    private var balance = -1.0

    fun saveUser(user: UserInfo) {
        sessionKey = user.session_key
        uid = user.uid
        accountPrefs.edit()
                .putString("key", CryptoUtils.encrypt("YOUR_AES_KEY", user.session_key))
                .putString("ui", CryptoUtils.encrypt("YOUR_AES_KEY", user.uid))
                .putString("un", user.username)
                .putString("thumb", user.thumb)
                .putBoolean("wd", user.isCoinPassword == 1)
                .putBoolean("ca", user.isBank == 1)
                .putString("ba", user.coin.toString())
                .putBoolean("ph", StringUtils.isNotEmpty(user.phone))
                .putInt("lot", DateUtils.currentSeconds())
                .apply()
        // The username is stored as the phone in normalPrefs, so it outlives logout.
        savePhone(user.username)
    }

    fun logout() {
        if (isLoggedIn()) {
            // The server logout is fire-and-forget: both handlers are empty, and local state is
            // cleared right away without waiting for it.
            ApiClient.createService(UserApi::class.java).logout()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe({ }, { })
        }
        sessionKey = ""
        uid = ""
        balance = -1.0
        accountPrefs.edit().clear().apply()
    }

    fun isLoggedIn(): Boolean {
        val time = accountPrefs.getInt("lot", -1)
        // The session expires after 12*3600 = 43,200 seconds. Logged in at 1000, at 44,201 the gap
        // is 43,201, so this returns false.
        if (time < 0 || DateUtils.currentSeconds() - time > 12 * 3600) {
            return false
        }
        // Either a non-empty uid or a non-empty session key is enough.
        if (!StringUtils.isEmpty(getUid()) || !StringUtils.isEmpty(getSessionKey())) {
            return true
        }
        return false
    }

    fun getUsername() = accountPrefs.getString("un", "")!!

    fun getUid(): String {
        if (StringUtils.isNotEmpty(uid)) {
            return uid
        }
        return CryptoUtils.decrypt("YOUR_AES_KEY", accountPrefs.getString("ui", ""))
    }

    fun getSessionKey(): String {
        if (StringUtils.isNotEmpty(sessionKey)) {
            return sessionKey
        }
        return CryptoUtils.decrypt("YOUR_AES_KEY", accountPrefs.getString("key", ""))
    }

    fun setBalance(amt: Double) {
        // Negative amounts are ignored, so the -1.0 marker can only come from init or logout.
        if (amt < 0) {
            return
        }
        balance = amt
        putStringPref("ba", amt.toString())
    }

    fun getBalance(): Double {
        if (balance >= 0) {
            return balance
        }
        // Falls back to the last saved string, or 0.0 when none was saved; saveUser writes that
        // string from user.coin.
        return accountPrefs.getString("ba", "0.00")!!.toDouble()
    }

    fun isPhoneBound() = accountPrefs.getBoolean("ph", false)

    fun setPhoneBound(bound: Boolean) = putBooleanPref("ph", bound)

    fun isCoinPasswordSet() = accountPrefs.getBoolean("wd", false)

    fun setCoinPasswordSet(set: Boolean) = putBooleanPref("wd", set)

    fun getLevel1Members() = accountPrefs.getString("al1", "-")
    fun getLevel2Members() = accountPrefs.getString("al2", "-")

    fun setLevel1Members(count: String) = putStringPref("al1", count)
    fun setLevel2Members(count: String) = putStringPref("al2", count)

    fun setThumb(url: String) = putStringPref("thumb", url)

    fun getThumb() = accountPrefs.getString("thumb", "")

    fun getPhone() = normalPrefs.getString("phone", "")

    fun savePhone(user: String) {
        normalPrefs.edit().putString("phone", user).apply()
    }

    private fun putBooleanPref(key: String, bool: Boolean) {
        accountPrefs.edit().putBoolean(key, bool).apply()
    }

    private fun putStringPref(key: String, value: String) {
        accountPrefs.edit().putString(key, value).apply()
    }
}
