/*
 * isVerified reads verified on each access, so setVerified changes it; any value other than 1
 * reads false.
 */
package com.talviren.ssczlib.model

/**
 * 登录用户；verified 为 1 时已设置提款密码
 */
class LoginResult(val userName: String?, val id: Int, val email: String, private var verified: Int) {

    val isVerified: Boolean
        get() = verified == 1

    fun setVerified(verified: Int) {
        this.verified = verified
    }
}
