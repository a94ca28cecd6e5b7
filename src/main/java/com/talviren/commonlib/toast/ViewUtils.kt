package com.talviren.commonlib.toast

import android.view.View

/**
 * description ：View的点击、显示工具
 */
object ViewUtils {

  fun onClick(view: View, action: (View) -> Unit) {
    view.setOnClickListener { action(it) }
  }

  fun setOnClick(view: View, action: (View) -> Unit) = onClick(view, action)

  fun setOnClickListener(view: View, action: (View) -> Unit) = onClick(view, action)

  fun onLongClick(view: View, action: (View) -> Boolean) {
    view.setOnLongClickListener { action(it) }
  }

  fun show(view: View) {
    view.visibility = View.VISIBLE
  }
}
