/*
 * Builds an alert for a new version whose confirm button opens downloadUrl through an ACTION_VIEW
 * intent, letting the system choose the handling app; set both fields before show().
 */
package com.talviren.commonlib.weight.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

/**
 * description ：新版本提示：确认后打开下载地址；不可取消时为强制更新
 */
class UpdateDialog(private val context: Context?, private val cancelable: Boolean) {

  private var downloadUrl = ""
  private var versionName = ""

  fun setDownloadUrl(url: String) {
    downloadUrl = url
  }

  fun setVersionName(name: String) {
    versionName = name
  }

  fun show() {
    val builder = AlertDialog.Builder(context!!)
        .setTitle("发现新版本")
        .setMessage("新版本 V$versionName 已发布，是否立即更新？")
        .setCancelable(cancelable)
        .setPositiveButton("立即更新") { _, _ ->
          context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        }
    // Only a cancelable dialog gets a dismiss button; otherwise setCancelable(false) also blocks
    // back and outside taps.
    if (cancelable) {
      builder.setNegativeButton("以后再说", null)
    }
    builder.show()
  }
}
