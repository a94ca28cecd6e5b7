package com.talviren.ssczlib.model

/**
 * 图片验证码的令牌，图片按令牌获取
 */
class PicCode(val picToken: String)
