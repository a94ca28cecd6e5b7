package com.talviren.ttzclib.entity.usercenter

/**
 * 彩种，id为"0"表示全部彩种
 */
class TicketType(val id: String = "", val title: String = "")
