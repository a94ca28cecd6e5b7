/*
 * Caches a row's child views by id so each id is searched once, and offers setters that return the
 * holder so calls can be chained.
 */
package com.talviren.commonlib.weight.recycler.base

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * description ：多类型列表的ViewHolder
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  private val views = SparseArray<View>()

  fun getView(id: Int): View {
    var view = views.get(id)
    if (view == null) {
      view = itemView.findViewById(id)
      views.put(id, view)
    }
    return view
  }

  /**
   * The view must be a TextView or a subclass, or the cast throws; setTextColor has the same rule.
   */
  fun setText(id: Int, text: CharSequence?) = apply { (getView(id) as TextView).text = text }

  fun setBackgroundRes(id: Int, backgroundRes: Int) = apply { getView(id).setBackgroundResource(backgroundRes) }

  /**
   * @param color 颜色值(ARGB)
   */
  fun setTextColor(id: Int, color: Int) = apply { (getView(id) as TextView).setTextColor(color) }

  /**
   * Resolves the resource to a color value with the row's context, then reuses setTextColor.
   */
  fun setTextColorRes(id: Int, colorRes: Int) =
      setTextColor(id, ContextCompat.getColor(itemView.context, colorRes))

  /**
   * False uses GONE, so the view also frees its layout space.
   */
  fun setVisible(id: Int, visible: Boolean) = apply { getView(id).visibility = if (visible) View.VISIBLE else View.GONE }

  fun setOnClickListener(id: Int, listener: View.OnClickListener) = apply { getView(id).setOnClickListener(listener) }
}
