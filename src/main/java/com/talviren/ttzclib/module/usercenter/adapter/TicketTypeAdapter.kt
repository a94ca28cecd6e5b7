/*
 * A recycler adapter that shows each TicketType's title in the tvTicketTypeName view of
 * item_ticket_type.
 */
package com.talviren.ttzclib.module.usercenter.adapter

import android.content.Context
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.usercenter.TicketType

/**
 * 彩种选择弹窗中的一行
 */
class TicketTypeAdapter(context: Context, list: ArrayList<TicketType>) : BaseAdapter<TicketType>(context, list) {

    /**
     * Every position uses the same layout, so all rows share one view type.
     */
    override fun getLayoutId(position: Int) = R.layout.item_ticket_type

    override fun convert(holder: BaseViewHolder, t: TicketType, position: Int) {
        holder.setText(R.id.tvTicketTypeName, t.title)
    }
}
