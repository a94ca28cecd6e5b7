/*
 * Kotlin shortcuts that pass a message to ToastUtils, either as extensions on a non-null String or
 * as top-level functions that accept null.
 */
package com.talviren.commonlib.toast

import com.talviren.commonlib.utils.ToastUtils

/**
 * description ：Toast快捷方法
 */

/**
 * 短时间显示Toast
 */
fun String.showShort() {
  ToastUtils.showShort(this)
}

/**
 * 长时间显示Toast
 */
fun String.showLong() {
  ToastUtils.showLong(this)
}

/**
 * 短时间显示Toast
 */
@JvmName("showShortMessage")
fun showShort(message: String?) {
  // JvmName keeps these apart from the String extensions, which would otherwise compile to the
  // same static Java signature.
  ToastUtils.showShort(message)
}

/**
 * 长时间显示Toast
 */
@JvmName("showLongMessage")
fun showLong(message: String?) {
  ToastUtils.showLong(message)
}
