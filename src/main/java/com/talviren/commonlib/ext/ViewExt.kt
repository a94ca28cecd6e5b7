package com.talviren.commonlib.ext

import android.view.View

/**
 * description ：View的点击与显示
 */

fun View.click(action: (View) -> Unit) {
  setOnClickListener { action(it) }
}

/**
 * 防止连击：500毫秒内只响应一次点击
 */
fun View.throttledClick(action: (View) -> Unit) {
  var last = 0L
  setOnClickListener {
    val now = System.currentTimeMillis()
    if (now - last > 500) {
      last = now
      action(it)
    }
  }
}

fun View.show() {
  visibility = View.VISIBLE
}

fun View.hide(gone: Boolean) {
  visibility = if (gone) View.GONE else View.INVISIBLE
}
