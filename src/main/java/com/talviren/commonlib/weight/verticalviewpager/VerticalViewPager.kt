/*
 * Makes the pager vertical by swapping touch axes and by a page transformer that cancels each
 * page's horizontal slide and moves it vertically instead.
 */
package com.talviren.commonlib.weight.verticalviewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * description ：上下翻页的ViewPager：页面按高度平移，触摸的横竖坐标互换
 */
class VerticalViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

  init {
    overScrollMode = View.OVER_SCROLL_NEVER
    setPageTransformer(true) { page, position ->
      page.translationX = page.width * -position
      page.translationY = page.height * position
    }
  }

  private fun swapXY(ev: MotionEvent): MotionEvent {
    // Scales each axis to the other's size: y at half the height becomes x at half the width.
    ev.setLocation(ev.y / height * width, ev.x / width * height)
    return ev
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    val intercepted = super.onInterceptTouchEvent(swapXY(ev))
    // Swapped back so the event reaches children with real coordinates.
    swapXY(ev)
    return intercepted
  }

  override fun onTouchEvent(ev: MotionEvent) = super.onTouchEvent(swapXY(ev))
}
