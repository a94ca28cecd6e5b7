package com.talviren.ttzclib.entity.account

/**
 * 账户余额
 */
class Balance(val coin: Double = 0.0)
