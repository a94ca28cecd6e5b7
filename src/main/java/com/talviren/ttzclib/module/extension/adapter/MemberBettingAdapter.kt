/*
 * Binds each member betting record to a list row. It masks the username, formats the bet amount,
 * labels the member by comparing the win and bet amounts, and loads the avatar with a placeholder
 * image.
 */
package com.talviren.ttzclib.module.extension.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.recycler.CommonRecyclerAdapter
import com.talviren.commonlib.weight.recycler.CommonViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.extension.MemberBetting
import com.talviren.ttzclib.image.GlideImageLoader

class MemberBettingAdapter(context: Context, dataList: List<MemberBetting>) : CommonRecyclerAdapter<MemberBetting>(context, dataList) {

    override fun getLayoutId(viewType: Int) = R.layout.item_extension_member_betting

    override fun convert(holder: CommonViewHolder, t: MemberBetting, position: Int) {
        //用户名第4位到倒数第2位用*遮挡
        val userName = t.username
            .mapIndexed { index, c ->
                if (3 <= index && t.username.length - 1 > index) {
                    "*"
                } else {
                    c.toString()
                }
            }
            .joinToString(separator = "")
        holder.setText(R.id.tvUserName, userName)
        holder.setText(R.id.tvMoney, StringUtils.formatPrice(t.betAmount.toDouble()))

        //是否是彩神，zjAmount大于投注金额才算
        val isGodOfWealth = t.zjAmount.toDouble() > t.betAmount.toDouble()
        val tvMemberType = holder.getView(R.id.tvMemberType) as TextView
        tvMemberType.isEnabled = isGodOfWealth
        tvMemberType.text = if (isGodOfWealth) "彩神" else "彩民"

        //加载头像
        GlideImageLoader.loadWithPlaceholders(context,
                t.thumb,
                holder.getView(R.id.ivThumb) as ImageView,
                R.drawable.uc_head_small,
                R.drawable.uc_head_small)
    }
}
