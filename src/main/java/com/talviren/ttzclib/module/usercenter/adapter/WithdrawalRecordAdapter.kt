/*
 * Binds one withdrawal record per row: the account, the amount formatted as a price, the status, a
 * result text and the action time as HH:mm, or "-" when actionTime is 0. It uses the same
 * post-layout check as the recharge rows. If the result text's last line was ellipsized, a tap,
 * throttled to one per second, opens a dialog holding the full info string.
 */
package com.talviren.ttzclib.module.usercenter.adapter

import android.content.Context
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.talviren.commonlib.utils.DateUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.usercenter.WithdrawalRecordResp
import java.util.concurrent.TimeUnit

class WithdrawalRecordAdapter(context: Context, dataList: List<WithdrawalRecordResp>) : BaseAdapter<WithdrawalRecordResp>(context, dataList) {

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_withdrawal_record
    }

    override fun convert(holder: BaseViewHolder, t: WithdrawalRecordResp, position: Int) {
        holder.setText(R.id.tvNum, t.account)
        holder.setText(R.id.tvPrice, StringUtils.formatPrice(t.amount))
        holder.setText(R.id.tvState, t.status)
        holder.setText(R.id.tvResult, t.info)
        val result = holder.getView<TextView>(R.id.tvResult)
        result.text = t.info
        // A recycled row drops the tap handler of the row it showed before.
        result.setOnClickListener(null)
        // Only long text that got ellipsized opens the full text in a dialog
        result.post {
            // The layout is read inside post because it can still be null right after the text is
            // set, before the row is measured.
            val layout = result.layout
            if (layout != null) {
                if (layout.lineCount > 0) {
                    // A non-zero ellipsis count on the last line means part of the result text is
                    // hidden.
                    if (layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                        RxView.clicks(result).throttleFirst(1, TimeUnit.SECONDS)
                                .subscribe {
                                    WidgetDialogs.TextDialogBuilder(context)
                                            .setMessage(t.info)
                                            .create().show()
                                }
                    }
                }
            }
        }
        holder.setText(R.id.tvTime, if (t.actionTime == 0) "-" else DateUtils.formatTime(t.actionTime, "HH:mm"))
    }
}
