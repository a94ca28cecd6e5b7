/*
 * Scrolls root up just enough to keep button's bottom inside the visible window frame, and back to
 * 0 when it fits.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 软键盘弹出时把 root 上移，让 button 露在键盘上面；键盘收起时移回
 */
class LoginLayoutListener(private val root: View, private val button: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val location = IntArray(2)
        button.getLocationInWindow(location)
        // 未上移时按钮底部的位置
        val bottom = location[1] + root.scrollY + button.height
        // Example: a button bottom of 1800 and a visible bottom of 1200 scroll root by 600; a
        // negative result is clamped to 0.
        root.scrollTo(0, maxOf(0, bottom - visible.bottom))
    }
}
