package com.talviren.ttzclib.entity.gamek3

/**
 * 一期开奖：彩种名称、期号、开奖号码(逗号分隔)和开奖时间(秒)
 */
class LotteryDraw(val title: String = "", val issue: String = "", val numbers: String = "", val time: Int = 0)
