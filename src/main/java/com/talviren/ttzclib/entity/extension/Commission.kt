package com.talviren.ttzclib.entity.extension

/**
 * 一条佣金记录：来自哪个会员、金额和时间(秒)
 */
class Commission(val username: String = "", val amount: Double = 0.0, val time: Int = 0)
