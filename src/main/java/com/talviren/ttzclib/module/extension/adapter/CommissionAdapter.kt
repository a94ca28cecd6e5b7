/*
 * Binds each Commission to item_commission: the user name, the amount formatted by StringUtils
 * with a leading plus sign, and the time formatted by DateUtils.
 */
package com.talviren.ttzclib.module.extension.adapter

import android.content.Context
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.extension.Commission

/**
 * 佣金记录：来源会员、金额和时间
 */
class CommissionAdapter(context: Context, list: ArrayList<Commission>) : BaseAdapter<Commission>(context, list) {

    /**
     * Every row uses the same layout, whatever its position.
     */
    override fun getLayoutId(position: Int) = R.layout.item_commission

    override fun convert(holder: BaseViewHolder, t: Commission, position: Int) {
        holder.setText(R.id.tvUserName, t.username)
        holder.setText(R.id.tvMoney, "+" + StringUtils.formatPrice(t.amount))
        // The pattern shows the time to the minute, without seconds.
        holder.setText(R.id.tvTime, DateUtils.formatTime(t.time, "yyyy-MM-dd HH:mm"))
    }
}
