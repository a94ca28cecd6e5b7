package com.talviren.commonlib.weight.adapter

import android.content.Context

typealias CommonViewHolder = com.talviren.commonlib.weight.recycler.BaseViewHolder

/**
 * description ：单布局列表适配器(按位置给出布局)
 */
abstract class CommonAdapter<T>(context: Context, dataList: List<T>) :
    com.talviren.commonlib.weight.recycler.BaseAdapter<T>(context, dataList) {

  protected val mContext = context

  abstract fun getItemLayoutId(position: Int): Int

  override fun getLayoutId(position: Int) = getItemLayoutId(position)
}
