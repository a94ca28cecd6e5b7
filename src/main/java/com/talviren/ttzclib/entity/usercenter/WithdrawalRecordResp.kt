package com.talviren.ttzclib.entity.usercenter

/**
 * 一条提款记录，actionTime为秒
 */
class WithdrawalRecordResp(val account: String = "", val amount: Double = 0.0, val status: String = "",
                           val info: String = "", val actionTime: Int = 0)
