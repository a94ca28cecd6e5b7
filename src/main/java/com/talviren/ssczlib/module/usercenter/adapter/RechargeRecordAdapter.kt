/*
 * Binds recharge records to list rows, filling in number, price, state, time and a description.
 * Only the last space-separated part of the record's rt text is shown as the time. After layout, a
 * description that is cut off with an ellipsis becomes tappable and opens a dialog with the full
 * text.
 */
package com.talviren.ssczlib.module.usercenter.adapter

import android.content.Context
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.adapter.CommonAdapter
import com.talviren.commonlib.weight.adapter.CommonViewHolder
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.RechargeRecordResult.RechargeRecordData.RechargeRecord
import java.util.concurrent.TimeUnit

class RechargeRecordAdapter(context: Context, dataList: List<RechargeRecord>) : CommonAdapter<RechargeRecord>(context, dataList) {
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.s_item_recharge_record
    }

    override fun convert(holder: CommonViewHolder, item: RechargeRecord, position: Int) {
        holder.setText(R.id.tvNum, item.num)
        holder.setText(R.id.tvPrice, item.price)
        holder.setText(R.id.tvState, item.state)
        val time = item.rt
        // Text with no space is kept whole; for "a b" only "b" is shown, since split always
        // returns at least one element.
        val times = time.split(" ")
        holder.setText(R.id.tvTime, times[times.size - 1])
        val tvDesc = holder.getView(R.id.tvDesc) as TextView
        tvDesc.text = if (StringUtils.isEmpty(item.desc)) "无" else item.desc
        // 描述被省略时，点击弹窗显示完整内容；复用的行先去掉上一条的点击
        tvDesc.setOnClickListener(null)
        // Posted so it runs after the TextView is laid out; before that, layout can be null and
        // the ellipsis count is unknown.
        tvDesc.post {
            val descLayout = tvDesc.layout
            if (descLayout != null && descLayout.lineCount > 0) {
                // Only the last line is checked because that is where the ellipsis falls. A count
                // above zero means characters were hidden.
                val ellipsisCount = descLayout.getEllipsisCount(descLayout.lineCount - 1)
                if (ellipsisCount > 0) {
                    RxView.clicks(tvDesc).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                        // The dialog shows the full item.desc rather than the cut-off text in the
                        // TextView.
                        WidgetDialogs.TextDialogBuilder(mContext)
                                .setContent(item.desc)
                                .create()
                                .show()
                    }
                }
            }
        }
    }
}
