/*
 * Surrounds each list item with an equal gap and paints the whole list in one color beneath the
 * items, so the gaps show that color.
 */
package com.talviren.commonlib.weight.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * description ：列表项四周留出space像素的间隔，并用color填充
 */
class SpaceItemDecoration(context: Context, private val space: Int, color: Int) : RecyclerView.ItemDecoration() {

  private val paint = Paint().apply { this.color = color }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    // Half per side keeps neighbouring items space apart; odd values round down, e.g. 5 gives 2
    // per side.
    outRect.set(space / 2, space / 2, space / 2, space / 2)
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    c.drawRect(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), paint)
  }
}
