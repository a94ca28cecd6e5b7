/*
 * Hosts a web page in a WebView and lets that page upload an image taken from the gallery or the
 * camera. When the page opens a file input, onShowFileChooser stores the WebView's callback and
 * shows a two-item dialog. The chosen branch checks runtime permissions, then starts an activity,
 * and onActivityResult turns its result into a file Uri handed back through the stored callback.
 * Most paths that end without a file (dialog cancel, missing permission, exception, missing file)
 * go through resetFileCallbacks, so the page gets null instead of waiting. A nested WebViewClient
 * injects script on each resource load to hide two page buttons.
 */
package com.talviren.ttzclib.module.gamek3.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talviren.commonlib.base.BaseConfig
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.toast.log
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.ImageUtils
import com.talviren.commonlib.utils.PermissionUtils
import com.talviren.commonlib.web.FileChooserWebChromeClient
import com.talviren.ttzclib.R
import com.talviren.ttzclib.module.gamek3.countdown.GameK3Config
import kotlinx.android.synthetic.main.fragment_service.*
import java.io.File

class ServiceFragment : BaseFragment(), FileChooserWebChromeClient.FileChooserListener {


    /**
     * Camera uses code 1 and gallery code 0; onActivityResult accepts either in the same branch,
     * handing cameraFile and the result Intent to retrieveImagePath.
     */
    private val cameraRequestCode = 1 // 请求码
    private var galleryRequestCode: Int = 0 // 请求码
    private var filePathCallback: ValueCallback<Uri>? = null // web回传的结果接口
    private var cameraFile: File? = null
    /**
     * Pending multi-Uri callback from onShowFileChooser; it holds a value until a Uri array or
     * null is sent back through it.
     */
    private var filePathCallbacks: ValueCallback<Array<Uri>>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mKeFuWeb.settings.javaScriptEnabled = true

        mKeFuWeb.settings.allowFileAccess = true
        mKeFuWeb.settings.allowContentAccess = true

        mKeFuWeb.settings.domStorageEnabled = true
        mKeFuWeb.settings.builtInZoomControls = false
        // The fragment is passed as the FileChooserListener, so file inputs on the page call
        // onShowFileChooser below.
        mKeFuWeb.webChromeClient = object : FileChooserWebChromeClient(this) {
        }

        // The page URL is built by GameK3Config from the service key in BaseConfig.
        mKeFuWeb.loadUrl(GameK3Config.getServiceUrl(BaseConfig.getServiceKey()))

        mKeFuWeb.webViewClient = webViewClient

        // The upload directory is created up front.
        ensureCacheDirectory() // 确保目录存在
    }

    private fun ensureCacheDirectory() {
        File(ImageUtils.getUploadDir()).apply {
            if (!exists()) mkdirs()
        }
    }

    //web回传的结果接口
    override fun onShowFileChooser(webView: WebView?, filePathCallbacks: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        // Storing the callback before showing the dialog lets onActivityResult, the cancel
        // listener and resetFileCallbacks answer it later. Returning true tells the WebView that
        // this code will invoke the callback.
        this.filePathCallbacks = filePathCallbacks
        showChooserDialog()
        return true
    }


    private fun showChooserDialog() {
        val builder = android.app.AlertDialog.Builder(context)
        // Back press or an outside tap cancels the dialog, and CancelListener then answers the
        // page with null.
        builder.setOnCancelListener(CancelListener())
        builder.setTitle("请选择操作")
        builder.setItems(arrayOf("相册", "拍照"), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                // Item 0 is the gallery, and any other index is the camera.
                if (i == 0) { // 打开相册
                    if (PermissionUtils.isAndroidM() && !PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // The pending callback is answered with null before the permission prompt,
                        // so after granting, the user must open the chooser again.
                        resetFileCallbacks()
                        requestStoragePermissions()
                        return
                    }
                    try {
                        val intent = ImageUtils.createPickImageIntent()
                        startActivityForResult(intent, galleryRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resetFileCallbacks()
                    }
                } else { // 打开摄像头
                    if (PermissionUtils.isAndroidM()) {
                        // A missing write permission and a missing camera permission lead to the
                        // same action: reset, then request all three permissions.
                        if (!PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            resetFileCallbacks()
                            requestStoragePermissions()
                            return
                        } else if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                            resetFileCallbacks()
                            requestStoragePermissions()
                            return
                        }
                    }
                    try {
                        // The target file is created before launch so that onActivityResult can
                        // find the photo through cameraFile.
                        cameraFile = File(ImageUtils.createImageFilePath())
                        val intent = ImageUtils.createCaptureIntent(context, cameraFile)
                        startActivityForResult(intent, cameraRequestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showShort("请去\"设置\"中开启本应用的相机和图片媒体访问权限")
                        resetFileCallbacks()
                    }
                }
            }
        })
        builder.show()
    }

    /**
     * Because of the else-if, one call answers at most one pending callback with null and clears
     * it. When both are null it does nothing, so the extra call from onRequestPermissionsResult is
     * harmless.
     */
    private fun resetFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(null)
            filePathCallback = null
        } else if (filePathCallbacks != null) {
            filePathCallbacks!!.onReceiveValue(null)
            filePathCallbacks = null
        }
    }

    private val permissionRequestCode = 101

    private fun requestStoragePermissions() {
        // Below Android M, permissions are granted at install time, so nothing is requested.
        if (!PermissionUtils.isAndroidM()) return
        val permissionList = listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
        PermissionUtils.requestPermissions(activity, permissionRequestCode, permissionList)

    }

    /**
     * Only code 101 is handled here: denied permissions are reported, and any pending callback is
     * cleared. Other codes go to the base class.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            permissionRequestCode -> {
                showDeniedPermissions(permissions, grantResults)
                resetFileCallbacks()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun showDeniedPermissions(permissions: Array<out String>, grantResults: IntArray) {
        if (!PermissionUtils.isAndroidM()) return
        // indices of the permissions that were not granted
        val deniedPermissionList: List<Int> = grantResults.indices.filter {
            grantResults[it] != PackageManager.PERMISSION_GRANTED
        }

        val camera2 = deniedPermissionList.joinToString(",") {
            // A permission outside the three known ones maps to an empty label but still adds a
            // separator.
            when (permissions[it]) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> "读文件"
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写文件"
                Manifest.permission.CAMERA -> "摄像头"
                else -> ""
            }
        }
        // When every permission was granted, the joined string is empty and no toast is shown.
        if (camera2.isNotEmpty()) {
            showShort("请允许使用\"$camera2\"权限, 以正常使用APP的所有功能.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // On cancel or failure, both callback fields are answered with null if set, and the method
        // returns without checking the request code.
        if (resultCode != Activity.RESULT_OK) { // 取消操作
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
            }
            if (filePathCallbacks != null) {
                filePathCallbacks!!.onReceiveValue(null)
            }
            return
        }

        if (requestCode == cameraRequestCode || requestCode == galleryRequestCode) {
            try {
                // Below API 21 the single-Uri callback field is answered; from API 21 on, the
                // Uri-array callback is used.
                if (Build.VERSION.SDK_INT < 21) {
                    if (filePathCallback == null) return
                    // 设置 Uri
                    val sourcePath: String? = ImageUtils.retrieveImagePath(activity, cameraFile, data)
                    if (!TextUtils.isEmpty(sourcePath) && File(sourcePath!!).exists()) {
                        val uri = Uri.fromFile(File(sourcePath))
                        filePathCallback!!.onReceiveValue(uri)
                    } else {
                        log("sourcePath empty or not exists.")
                        resetFileCallbacks()
                    }
                } else if (Build.VERSION.SDK_INT >= 21) {
                    if (filePathCallbacks == null) return
                    // 设置 Uri
                    val sourcePath: String? = ImageUtils.retrieveImagePath(activity, cameraFile, data)
                    if (!TextUtils.isEmpty(sourcePath) && File(sourcePath!!).exists()) {
                        val uri = Uri.fromFile(File(sourcePath))
                        // The array callback gets a one-element array because only one image is
                        // returned.
                        filePathCallbacks!!.onReceiveValue(arrayOf(uri))
                    } else {
                        log("sourcePath empty or not exists.")
                        resetFileCallbacks()
                    }
                }
            } catch (e: Exception) {
                // Any exception while resolving the image still answers the page with null.
                e.printStackTrace()
                resetFileCallbacks()
            }

        }
    }

    /**
     * Called on dialog cancel, so a dismissed chooser does not leave the page's file input
     * waiting.
     */
    private inner class CancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialogInterface: DialogInterface) {
            resetFileCallbacks()
        }
    }

    class HideButtonWebViewClient : WebViewClient() {

        /**
         * onLoadResource fires for every resource the page loads, so the script that hides
         * #returnBtn and #closeChatBtn runs again and again. This re-hides the buttons once they
         * appear after later loads.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            // 执行JavaScript代码来查找并隐藏元素
            view?.loadUrl("javascript:function setTop(){" +
                    "document.querySelector('#returnBtn').style.display=\"none\";" +
                    "document.querySelector('#closeChatBtn').style.display=\"none\";" +
                    "}setTop();")
            super.onLoadResource(view, url)
        }
    }

    /**
     * A single instance is created with the fragment and set on the WebView in onViewCreated.
     */
    private val webViewClient = HideButtonWebViewClient()
}
