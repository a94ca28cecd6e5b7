/*
 * Each item's id is what getDiscountDetail takes to fetch its detail.
 */
package com.talviren.ssczlib.model

/**
 * 优惠活动列表
 */
class DiscountModel(val discounts: List<DiscountItem>) {
    class DiscountItem(val id: Int, val title: String, val time: String, val desc: String, val imgUrl: String)
}
