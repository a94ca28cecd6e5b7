package com.talviren.ttzclib.entity.account

/**
 * 登录参数：id为验证码的id
 */
class LoginReq(val username: String, val password: String, val code: String, val id: String)
