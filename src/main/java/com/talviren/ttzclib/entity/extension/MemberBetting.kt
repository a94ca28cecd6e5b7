package com.talviren.ttzclib.entity.extension

/**
 * 会员的投注额和中奖额
 */
class MemberBetting(val username: String = "", val betAmount: String = "0", val zjAmount: String = "0",
                    val thumb: String = "")
