package com.talviren.ttzclib.entity.account

/**
 * 图片验证码：url为图片地址，id随验证码一起提交
 */
class VerificationCodeResp(val url: String = "", val id: String = "")
