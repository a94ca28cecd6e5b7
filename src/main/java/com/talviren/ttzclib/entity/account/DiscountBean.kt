package com.talviren.ttzclib.entity.account

/**
 * 优惠活动：content为详情页地址
 */
class DiscountBean(val title: String = "", val thumb: String = "", val time: String = "", val content: String = "")
