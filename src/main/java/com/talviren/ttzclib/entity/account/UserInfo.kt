package com.talviren.ttzclib.entity.account

/**
 * 登录或注册后的用户信息
 */
class UserInfo(val session_key: String = "", val uid: String = "", val username: String = "", val thumb: String = "",
               val isCoinPassword: Int = 0, val isBank: Int = 0, val coin: Double = 0.0, val phone: String? = null)
