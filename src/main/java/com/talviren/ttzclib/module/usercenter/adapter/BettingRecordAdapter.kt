/*
 * Binds one betting record per row: the issue number, the group name joined with the bet data, the
 * stake, the odds and the draw time as HH:mm, or "-" when kjTime is 0. The status cell is rebuilt
 * from empty on each bind, so a recycled row carries no old text. When bonus is non-zero, the
 * status is coloured with the primary colour and followed by the formatted bonus on a new line.
 * For example, a bonus of 12.5 shows the coloured status, then formatPrice(12.5) on the next line.
 */
package com.talviren.ttzclib.module.usercenter.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.usercenter.BettingRecordResp

/**
 * 投注记录
 */
class BettingRecordAdapter(context: Context, dataList: List<BettingRecordResp.ListBean>) : BaseAdapter<BettingRecordResp.ListBean>(context, dataList) {
    /**
     * The primary colour is resolved once per adapter and reused for every winning row.
     */
    private val primaryColor: Int = ContextCompat.getColor(context, R.color.t_colorPrimary)

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_betting_record
    }

    override fun convert(holder: BaseViewHolder, t: BettingRecordResp.ListBean, position: Int) {
        holder.setText(R.id.tvNum, t.actionNo)
        holder.setText(R.id.tvName, t.groupname + t.actionData)
        val title = if (t.bonus == 0.0)
            "" else "\n" + StringUtils.formatPrice(t.bonus)
        val tvIsGold = holder.getView<TextView>(R.id.tvIsGold)
        // Clearing the text is needed because everything below uses append, which would add onto
        // the previous row's text in a recycled view.
        tvIsGold.text = ""
        if (t.bonus != 0.0) {
            val span = SpannableString(t.status)
            span.setSpan(ForegroundColorSpan(primaryColor)
                    , 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvIsGold.append(span)
        } else {
            tvIsGold.append(t.status)
        }
        tvIsGold.append(title)
        holder.setText(R.id.tvPrice, t.money)
        holder.setText(R.id.tvOdds, StringUtils.formatPrice(t.odds.toDouble()))
        holder.setText(R.id.tvTime, if (t.kjTime == 0) "-" else DateUtils.formatTime(t.kjTime, "HH:mm"))
    }
}
