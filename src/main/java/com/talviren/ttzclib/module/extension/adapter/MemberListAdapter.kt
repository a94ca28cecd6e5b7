/*
 * Binds sub-members to item_member. The level label comes from the adapter's constructor, not from
 * each Member, so one adapter shows one level for every row.
 */
package com.talviren.ttzclib.module.extension.adapter

import android.content.Context
import android.widget.ImageView
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.extension.MemberResp
import com.talviren.ttzclib.image.GlideImageLoader

/**
 * 下级会员：头像、用户名、级别、余额和注册时间
 */
class MemberListAdapter(context: Context, list: ArrayList<MemberResp.Member>, private val level: Int) :
        BaseAdapter<MemberResp.Member>(context, list) {

    override fun getLayoutId(position: Int) = R.layout.item_member

    override fun convert(holder: BaseViewHolder, t: MemberResp.Member, position: Int) {
        holder.setText(R.id.tvUserName, t.username)
        // Only level 1 gives the first-level label; any other value, such as 0 or 3, shows the
        // second-level one.
        holder.setText(R.id.tvLevel, if (level == 1) "一级会员" else "二级会员")
        // The balance shows a yuan sign before the coin value as formatted by StringUtils.
        holder.setText(R.id.tvBalance, "￥" + StringUtils.formatPrice(t.coin))
        holder.setText(R.id.tvTime, DateUtils.formatTime(t.regTime, "yyyy-MM-dd"))
        // uc_head_small is passed for both drawable arguments of loadWithPlaceholders.
        GlideImageLoader.loadWithPlaceholders(context, t.thumb, holder.getView<ImageView>(R.id.ivThumb),
                R.drawable.uc_head_small, R.drawable.uc_head_small)
    }
}
