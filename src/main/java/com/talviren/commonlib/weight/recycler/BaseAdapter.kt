package com.talviren.commonlib.weight.recycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * description ：单布局列表适配器，子类给出布局并绑定数据
 */
abstract class BaseAdapter<T>(protected val context: Context, protected val dataList: List<T>) :
    RecyclerView.Adapter<BaseViewHolder>() {

  abstract fun getLayoutId(position: Int): Int

  abstract fun convert(holder: BaseViewHolder, t: T, position: Int)

  override fun getItemViewType(position: Int) = getLayoutId(position)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      BaseViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false))

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    convert(holder, dataList[position], position)
  }

  override fun getItemCount() = dataList.size
}
