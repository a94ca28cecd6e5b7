/*
 * Binds each record's title, description and time into one row layout.
 */
package com.talviren.ssczlib.module.game.adapter

import android.content.Context
import com.talviren.commonlib.weight.adapter.CommonAdapter
import com.talviren.commonlib.weight.adapter.CommonViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.RecordModel

/**
 * 记录列表的一行：标题、内容、时间
 */
class RecordAdapter(context: Context, dataList: List<RecordModel.Record>) : CommonAdapter<RecordModel.Record>(context, dataList) {

    /**
     * Every position shares one layout, so position is ignored.
     */
    override fun getItemLayoutId(position: Int) = R.layout.s_item_record

    /**
     * All three texts are set on each bind, so a reused row never shows old values.
     */
    override fun convert(holder: CommonViewHolder, t: RecordModel.Record, position: Int) {
        holder.setText(R.id.tvTitle, t.title)
        holder.setText(R.id.tvDesc, t.desc)
        holder.setText(R.id.tvTime, t.time)
    }
}
