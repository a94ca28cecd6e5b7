package com.talviren.commonlib.toast

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View

/**
 * description ：View与日志的快捷方法
 */

fun View.setOnClick(action: (View) -> Unit) {
  setOnClickListener { action(it) }
}

fun View.onClick(action: (View) -> Unit) = setOnClick(action)

fun View.setVisible(visible: Boolean) {
  visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 禁用按钮，防止重复提交
 */
fun disableView(activity: Activity, view: View) {
  view.isEnabled = false
  view.postDelayed({ view.isEnabled = true }, 2000)
}

fun getMetaData(context: Context, key: String): String = AppMetaUtils.getMetaData(context, key)

fun log(tag: Any, msg: String, flag: Boolean) {
  Logger.logInfo(tag, msg, flag)
}

fun log(msg: String) {
  Log.d("log", msg)
}
