package com.talviren.commonlib.weight.adapter

import android.content.Context

typealias BaseViewHolder = com.talviren.commonlib.weight.recycler.BaseViewHolder

/**
 * description ：单布局列表适配器(按viewType给出布局)
 */
abstract class BaseAdapter<T>(context: Context, dataList: List<T>) :
    com.talviren.commonlib.weight.recycler.BaseAdapter<T>(context, dataList) {

  abstract fun getItemLayout(viewType: Int): Int

  override fun getLayoutId(position: Int) = getItemLayout(0)
}
