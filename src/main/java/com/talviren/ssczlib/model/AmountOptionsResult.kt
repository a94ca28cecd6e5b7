package com.talviren.ssczlib.model

/**
 * 充值金额选项，defaultAmount 为 0 时不预填
 */
class AmountOptionsResult(val options: List<Int>?, val defaultAmount: Int)
