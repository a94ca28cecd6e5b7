package com.talviren.commonlib.weight.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * description ：常用对话框
 */
object WidgetDialogs {

  /**
   * 文字对话框：默认标题"提示"、一个"确定"按钮；设置回调或两个按钮后，
   * 回调的第二个参数为true表示点了第一个(取消)按钮
   */
  class TextDialogBuilder(private val context: Context?) {
    private var title: String? = "提示"
    private var message: CharSequence = ""
    private var cancelText = "取消"
    private var confirmText = "确定"
    private var twoButtons = false
    private var onResult: ((Dialog, Boolean) -> Unit)? = null

    fun setMessage(message: CharSequence?) = apply { this.message = message ?: "" }

    fun setContent(content: String?) = setMessage(content)

    fun withoutTitle() = apply { title = null }

    fun setButtons(cancel: String, confirm: String) = apply {
      cancelText = cancel
      confirmText = confirm
      twoButtons = true
    }

    fun setOnResult(callback: (Dialog, Boolean) -> Unit) = apply {
      onResult = callback
      twoButtons = true
    }

    fun setOnButtonClick(callback: (Dialog, Boolean) -> Unit) = setOnResult(callback)

    fun build(): Dialog {
      val builder = AlertDialog.Builder(context!!).setMessage(message)
      if (title != null) {
        builder.setTitle(title)
      }
      builder.setPositiveButton(confirmText) { dialog, _ -> onResult?.invoke(dialog as Dialog, false) }
      if (twoButtons) {
        builder.setNegativeButton(cancelText) { dialog, _ -> onResult?.invoke(dialog as Dialog, true) }
      }
      return builder.create()
    }

    fun create() = build()
  }
}
