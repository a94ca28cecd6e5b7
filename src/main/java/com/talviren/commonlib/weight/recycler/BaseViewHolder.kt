package com.talviren.commonlib.weight.recycler

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * description ：按id缓存子View的ViewHolder
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  private val views = SparseArray<View>()

  @Suppress("UNCHECKED_CAST")
  fun <T : View> getView(id: Int): T {
    var view = views.get(id)
    if (view == null) {
      view = itemView.findViewById(id)
      views.put(id, view)
    }
    return view as T
  }

  fun setText(id: Int, text: CharSequence?): BaseViewHolder {
    getView<TextView>(id).text = text
    return this
  }
}
