package com.talviren.commonlib.weight.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.talviren.commonlib.R

/**
 * description ：下载进度对话框
 */
class CustomDialog(context: Context, cancelable: Boolean, themeResId: Int) : Dialog(context, themeResId) {

  private val progressBar: ProgressBar
  private val tvProgress: TextView

  init {
    setContentView(R.layout.dialog_progress)
    setCancelable(cancelable)
    progressBar = findViewById(R.id.pbProgress)!!
    tvProgress = findViewById(R.id.tvProgress)!!
  }

  /**
   * @param percent 0..100
   */
  fun setProgress(percent: Int) {
    progressBar.progress = percent
    tvProgress.text = "已下载 $percent%"
  }
}
