/*
 * Single-method listener told when the user logs out.
 */
package com.talviren.ssczlib.callback

/**
 * 用户退出登录的回调
 */
interface LogoutCallback {
    fun onLogout()
}
