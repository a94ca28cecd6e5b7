package com.talviren.commonlib.toast

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * description ：应用信息(meta-data)、颜色、屏幕和键盘
 */
object AppMetaUtils {

  fun getMetaData(context: Context, key: String): String {
    val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    return info.metaData?.get(key)?.toString() ?: ""
  }

  fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

  fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

  fun hideKeyboard(activity: Activity, view: View) {
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
  }
}
