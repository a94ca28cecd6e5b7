package com.talviren.commonlib.toast

import android.content.res.Resources

/**
 * description ：尺寸换算
 */
object SizeUtils {

  fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
