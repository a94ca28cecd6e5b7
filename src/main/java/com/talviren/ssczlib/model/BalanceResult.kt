/*
 * Balance reply with the amount nested one level down as a Double.
 */
package com.talviren.ssczlib.model

/**
 * 账户余额
 */
class BalanceResult(val balanceResult: Balance) {
    class Balance(val balance: Double)
}
