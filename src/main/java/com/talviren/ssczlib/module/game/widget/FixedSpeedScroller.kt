/*
 * A Scroller whose five-argument startScroll always uses fixedDuration, 250 ms unless setDuration
 * changed it, in place of the duration the caller passed.
 */
package com.talviren.ssczlib.module.game.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * 固定时长的滚动：ViewPager 翻页都用 setDuration 给出的时长
 */
class FixedSpeedScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

    private var fixedDuration = 250

    fun setDuration(duration: Int) {
        // Affects only scrolls started after the call.
        fixedDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }
}
