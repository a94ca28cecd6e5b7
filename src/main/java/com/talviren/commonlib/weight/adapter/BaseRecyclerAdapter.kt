package com.talviren.commonlib.weight.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.talviren.commonlib.weight.adapter.holder.RecyclerViewHolder

/**
 * description ：单布局列表适配器，子类给出布局并绑定数据
 */
abstract class BaseRecyclerAdapter<T>(protected val mContext: Context, private val dataList: List<T>) :
    RecyclerView.Adapter<RecyclerViewHolder>() {

  abstract fun getLayoutId(): Int

  abstract fun bindData(holder: RecyclerViewHolder, t: T, position: Int)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      RecyclerViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false))

  override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
    bindData(holder, dataList[position], position)
  }

  override fun getItemCount() = dataList.size
}
