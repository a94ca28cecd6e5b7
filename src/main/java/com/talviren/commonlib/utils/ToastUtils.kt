/*
 * Shows centered toasts with white text on a drawable background through two reused Toast objects,
 * one short and one long, each built lazily from AppConfig.context on first use. Each show call
 * replaces the text of the shared toast and shows it again instead of creating a new Toast.
 */
package com.talviren.commonlib.utils

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.talviren.commonlib.R
import com.talviren.commonlib.base.AppConfig

/**
 * description ：Toast工具类
 */
@SuppressLint("ShowToast")
object ToastUtils {
  private val mToast by lazy {
    val toast = Toast.makeText(AppConfig.context, "", Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    // The safe calls skip all styling when the toast has no view.
    toast.view?.setBackgroundResource(R.drawable.toast_bg)
    val toastView = toast.view?.findViewById<TextView>(android.R.id.message)
    toastView?.textSize = 14f
    toastView?.gravity = Gravity.CENTER
    toastView?.setTextColor(ContextCompat.getColor(toastView.context, android.R.color.white))
    toast
  }

  private val mLongToast by lazy {
    val toast = Toast.makeText(AppConfig.context, "", Toast.LENGTH_LONG)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.view?.setBackgroundResource(R.drawable.toast_bg)
    val toastView = toast.view?.findViewById<TextView>(android.R.id.message)
    toastView?.textSize = 14f
    toastView?.gravity = Gravity.CENTER
    toastView?.setTextColor(ContextCompat.getColor(toastView.context, android.R.color.white))
    toast
  }

  /**
   * Exposes the object as a static field, so Java code can write ToastUtils.instance.
   */
  @JvmField
  val instance = this

  fun showShort(message: String?) {
    mToast.setText(message)
    mToast.show()
  }

  /**
   * Alias that always uses the short duration.
   */
  fun show(message: String?) = showShort(message)

  fun showLong(message: String?) {
    mLongToast.setText(message)
    mLongToast.show()
  }
}
