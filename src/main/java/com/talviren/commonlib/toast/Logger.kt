package com.talviren.commonlib.toast

import android.util.Log

/**
 * description ：日志输出，标签取调用者的类名
 */
object Logger {

  fun logInfo(tag: Any, msg: String, flag: Boolean) {
    Log.i(tagOf(tag), msg)
  }

  fun logError(tag: Any, msg: String, flag: Boolean) {
    Log.e(tagOf(tag), msg)
  }

  fun log(tag: Any, msg: String) {
    Log.d(tagOf(tag), msg)
  }

  fun show(tag: Any, msg: String?) {
    Log.i(tagOf(tag), msg ?: "null")
  }

  fun debug(tag: Any, msg: String) {
    Log.d(tagOf(tag), msg)
  }

  private fun tagOf(tag: Any) = if (tag is String) tag else tag.javaClass.simpleName
}
