package com.talviren.ttzclib.entity.usercenter

/**
 * 一条充值记录，rechargeTime为秒
 */
class RechargeRecordResp(val rechargeId: String = "", val amount: String = "", val status: String = "",
                         val rechargeTime: Int = 0, val info: String? = null)
