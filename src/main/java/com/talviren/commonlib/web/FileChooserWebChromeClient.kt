package com.talviren.commonlib.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * description ：网页中的文件选择(<input type="file">)交给listener处理
 */
open class FileChooserWebChromeClient(private val listener: FileChooserListener) : WebChromeClient() {

  interface FileChooserListener {
    fun onShowFileChooser(webView: WebView?, filePathCallbacks: ValueCallback<Array<Uri>>?,
                          fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
  }

  override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                 fileChooserParams: FileChooserParams?): Boolean {
    return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams)
  }
}
