/*
 * A recycler adapter that fills each item_user_message row with the message's title, formatted
 * time and content.
 */
package com.talviren.ttzclib.module.usercenter.adapter

import android.content.Context
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.usercenter.UserCenterMegResp

/**
 * 消息列表：标题、时间和内容摘要
 */
class UserMessageAdapter(context: Context, list: ArrayList<UserCenterMegResp>) :
        BaseAdapter<UserCenterMegResp>(context, list) {

    override fun getLayoutId(position: Int) = R.layout.item_user_message

    override fun convert(holder: BaseViewHolder, t: UserCenterMegResp, position: Int) {
        holder.setText(R.id.tvMsgTitle, t.title)
        // The pattern gives a 24-hour time down to minutes, with no seconds.
        holder.setText(R.id.tvMsgTime, DateUtils.formatTime(t.time, "yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tvMsgContent, t.content)
    }
}
