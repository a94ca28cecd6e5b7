/*
 * Shows each payment option as its name and min–max range; selectPosition starts at 0, so the
 * first option begins highlighted.
 */
package com.talviren.ssczlib.module.chongzhi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.ChannelsResult.ChannelBean.OptionBean

/**
 * 支付通道的选项：名称和金额范围，选中的一项高亮
 */
class CZTongDaoAdapter(options: ArrayList<OptionBean>) : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.s_item_pay_option, options) {

    private var selectPosition = 0

    fun setSelectPosition(position: Int) {
        selectPosition = position
        // Rebinds all rows so the old highlight clears.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: OptionBean) {
        helper.setText(R.id.tvOptionName, "${item.name}（${item.min}-${item.max}元）")
        // indexOf matches the first equal item, and OptionBean defines no equals of its own, so
        // this compares by identity.
        helper.itemView.isSelected = data.indexOf(item) == selectPosition
    }
}
