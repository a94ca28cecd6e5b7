/*
 * Shows only the first maxCount amounts, e.g. 10, 50, 100 with maxCount 2 give 10 and 50.
 */
package com.talviren.ssczlib.module.chongzhi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ssczlib.R

/**
 * 充值金额选项，最多显示 maxCount 个，选中的金额高亮
 */
class CZJinEAdapter(options: List<Int>, maxCount: Int) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.s_item_amount, options.take(maxCount)) {

    private var selectedAmount = 0

    /**
     * Rebinds all rows so the old highlight clears; an amount not listed highlights nothing.
     */
    fun setSelectedAmount(amount: Int) {
        selectedAmount = amount
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.setText(R.id.tvAmount, item.toString())
        helper.itemView.isSelected = item == selectedAmount
    }
}
