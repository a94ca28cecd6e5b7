/*
 * Response model for one page of bets plus day totals; every field has a default, so constructing
 * it with no arguments gives an empty list, null totals and zero-like strings.
 */
package com.talviren.ttzclib.entity.usercenter

/**
 * 一页投注记录和当天的投注、中奖合计
 */
class BettingRecordResp(val list: List<ListBean> = emptyList(), val sum: Sum? = null) {

    /**
     * 一条投注：bonus为中奖金额(0为未中奖)，kjTime为开奖时间(秒，0为未开奖)
     */
    class ListBean(val actionNo: String = "", val groupname: String = "", val actionData: String = "",
                   val bonus: Double = 0.0, val status: String = "", val money: String = "", val odds: String = "0",
                   val kjTime: Int = 0)

    class Sum(val sumtouzhu: String = "0.00", val sumzhongjiang: String = "0.00")
}
