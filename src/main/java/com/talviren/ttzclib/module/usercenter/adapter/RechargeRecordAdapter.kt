/*
 * Binds one recharge record per row: its id, amount, status, time as HH:mm (or "-" when zero) and
 * a description that shows "无" when info is empty. After the row is laid out, it checks whether
 * the description's last line was ellipsized. Only then does it wire a throttled tap that opens a
 * dialog with the full info.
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
import com.talviren.ttzclib.entity.usercenter.RechargeRecordResp
import java.util.concurrent.TimeUnit

/**
 * 充值记录
 */
class RechargeRecordAdapter(context: Context, dataList: List<RechargeRecordResp>) : BaseAdapter<RechargeRecordResp>(context, dataList) {

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_recharge_record
    }

    override fun convert(holder: BaseViewHolder, t: RechargeRecordResp, position: Int) {
        holder.setText(R.id.tvNum, t.rechargeId)
        holder.setText(R.id.tvPrice, t.amount)
        holder.setText(R.id.tvState, t.status)
        holder.setText(R.id.tvTime, if (t.rechargeTime == 0) "-" else DateUtils.formatTime(t.rechargeTime, "HH:mm"))
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        tvDesc.text = if (StringUtils.isEmpty(t.info)) "无" else t.info
        // A recycled row drops the tap handler of the row it showed before.
        tvDesc.setOnClickListener(null)
        // Only long text that got ellipsized opens the full text in a dialog
        tvDesc.post {
            val layout = tvDesc.layout
            if (layout != null) {
                if (layout.lineCount > 0) {
                    // A non-zero ellipsis count on the last visible line means the text was cut
                    // off.
                    if (layout.getEllipsisCount(layout.lineCount - 1) > 0) {
                        // Only the first tap in each 1-second window opens a dialog, so a double
                        // tap doesn't stack two dialogs.
                        RxView.clicks(tvDesc).throttleFirst(1, TimeUnit.SECONDS)
                                .subscribe {
                                    // The dialog shows t.info as captured for this bind, so it is
                                    // the text of the record this row displayed at bind time.
                                    WidgetDialogs.TextDialogBuilder(context)
                                            .setMessage(t.info)
                                            .create().show()
                                }
                    }
                }
            }
        }
    }
}
