package com.talviren.commonlib.weight.recycler

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * description ：给RecyclerView的每一项加上点击事件
 */
class ItemClickHelper private constructor(private val recyclerView: RecyclerView) {

  private var listener: OnItemClickListener? = null

  private val clickListener = View.OnClickListener { view ->
    val position = recyclerView.getChildAdapterPosition(view)
    if (position != RecyclerView.NO_POSITION) {
      listener?.onItemClick(recyclerView, view, position)
    }
  }

  init {
    recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
      override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener(clickListener)
      }

      override fun onChildViewDetachedFromWindow(view: View) {
        view.setOnClickListener(null)
      }
    })
  }

  fun setOnItemClickListener(listener: OnItemClickListener): ItemClickHelper {
    this.listener = listener
    return this
  }

  companion object {
    fun attach(recyclerView: RecyclerView) = ItemClickHelper(recyclerView)
  }
}
