/*
 * Holds the promotion home data; the nested User class carries only the coin balance and is reused
 * by MemberResp.
 */
package com.talviren.ttzclib.entity.extension

/**
 * 推广首页：余额、一级/二级佣金、本月新增会员、推广链接和二维码
 */
class Index(val user: User = User(), val money1: Double = 0.0, val money2: Double = 0.0, val mothMem1: Int = 0,
            val mothMem2: Int = 0, val shareurl: String = "", val qrcode: String = "") {

    class User(val coin: Double = 0.0)
}
