/*
 * Fetches app info once on creation and, based on the returned status, either shows a native
 * download panel or loads the returned URL in an embedded web view. In the native path, type 1
 * adds a download button that builds a single download task into a cache directory on the first
 * tap and only re-shows the shared progress dialog on later taps. A QR code of the same URL is
 * drawn in the native path and can be saved on long press. When the web helper has been created,
 * the activity's pause, resume and destroy events are passed on to it, and the QR bitmap is
 * recycled on destroy.
 */
package com.talviren.ssczlib.module.homepage.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.just.agentweb.AgentWeb
import com.liulishuo.okdownload.DownloadTask
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.QrCodeUtils
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.web.WebDownloadListener
import com.talviren.commonlib.weight.dialog.CustomDialog as NumProgressDialog
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.AppInfo
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import java.io.File
import java.io.FileOutputStream

/**
 * 注释: App下载页面
 */
class AppDownloadActivity : BaseActivity() {

    /** 下载任务 */
    private var downloadTask: DownloadTask? = null
    /** 进度Dialog */
    private val mDialog: NumProgressDialog by lazy {
        // Created on first use, so the dialog exists only once the download listener or a repeat
        // tap touches it. Both of them use this one instance.
        NumProgressDialog(this, true, R.style.BaseDialogTheme)
    }
    /**
     * Kept as a field so the long-press handler can read it later and onDestroy can recycle it. It
     * stays null unless the native path runs.
     */
    private var qrBitmap: Bitmap? = null
    /** 网页处理 */
    private var agentWeb: AgentWeb? = null

    companion object {
        /**
         * 跳转到自己
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AppDownloadActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_app_download)
        loadAppInfo()
    }

    /**
     * 加载App信息
     */
    private fun loadAppInfo() {
        // The subscription is bound to the DESTROY event, so a response that arrives after the
        // activity is destroyed does not reach onData.
        ApiClient.create(ApiService::class.java)
                .appInfo()
                .compose(RxSchedulers.SchedulerProvider.transformer())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<AppInfo>(this) {

                    // Status 0 selects the native panel and any other status opens the web page,
                    // so a single response never shows both views.
                    override fun onData(value: AppInfo) {
                        //判断开关状态
                        if (value.appResult.status == 0) {
                            showNativeDownload(value.appResult)
                        } else {
                            showWebView(value.appResult.result)
                        }
                    }
                })
    }

    /**
     * 原生下载
     */
    private fun showNativeDownload(appResultBean: AppInfo.AppResult) {

        //显示下载布局
        val nativeDownloadLayout = findViewById<LinearLayout>(R.id.llNativeDownload)
        ViewUtils.show(nativeDownloadLayout)

        //获取下载地址
        val detail = appResultBean.result
        //获取下载链接
        val downloadUrl = detail.url

        //文件类型处理
        if (appResultBean.type == 1) {   //文件下载
            //显示下载按钮
            val downloadBtn = findViewById<TextView>(R.id.actionDownload)
            ViewUtils.show(downloadBtn)
            //按下下载按钮
            ViewUtils.onClick(findViewById(R.id.actionDownload)) {

                //下载逻辑
                if (downloadTask == null) {
                    //下载逻辑
                    Logger.log(this, downloadUrl)
                    // Prefixing the current time in milliseconds keeps names apart. For example, a
                    // URL ending in x.apk at time 1000 gives 1000x.apk.
                    val filename = System.currentTimeMillis().toString() + getFileNameFromUrl(downloadUrl)
                    // Progress callbacks are throttled to at least 30 ms apart.
                    // setPassIfAlreadyCompleted(false) makes the task download again even when a
                    // completed file is already present.
                    downloadTask = DownloadTask.Builder(
                            downloadUrl, getCacheDirectory(this))
                            .setFilename(filename)
                            .setMinIntervalMillisCallbackProcess(30)
                            .setPassIfAlreadyCompleted(false)
                            .build()
                    downloadTask!!.enqueue(WebDownloadListener(this@AppDownloadActivity, mDialog))
                } else {
                    // Once a task exists, taps no longer enqueue anything and only re-show the
                    // progress dialog, so one activity instance starts at most one download.
                    mDialog.show()
                }
            }
        }

        //打开二维码
        qrBitmap = QrCodeUtils.createQrCode(downloadUrl, 400, 400)
        // The QR code encodes the download URL at 400 by 400 pixels and is produced whether or not
        // the download button is shown.
        findViewById<ImageView>(R.id.ivAppQRCode).setImageBitmap(qrBitmap)

        //长按二维码图片保存
        ViewUtils.onLongClick(findViewById(R.id.ivAppQRCode)) {
            val items = arrayOf("保存图片")
            AlertDialog.Builder(this)
                    .setItems(items) { _, _ ->
                        if (qrBitmap == null) {
                            // qrBitmap is read when the item is picked, so this branch handles the
                            // case where no bitmap was produced.
                            ToastUtils.instance.showShort("二维码生成失败")
                        } else {
                            saveQrCode(qrBitmap!!)
                        }
                    }
                    .create()
                    .show()
            return@onLongClick true
        }

    }

    /**
     * 显示网页
     */
    private fun showWebView(appDetail: AppInfo.AppResult.AppDetail) {

        Logger.log(this, appDetail.url)
        //展示WebView
        ViewUtils.show(findViewById<FrameLayout>(R.id.webViewContainer))

        // The web view fills the container and uses a default progress indicator with a height
        // argument of 2. The instance is kept so the lifecycle overrides can pass events to it.
        agentWeb = AgentWeb.with(this) //传入Activity
                .setAgentWebParent(findViewById<FrameLayout>(R.id.webViewContainer), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor("#ffde58"), 2)
                .createAgentWeb().ready().go(appDetail.url)

    }

    /**
     * 按"/"分割字符串, 取最后一段(文件名)
     */
    private fun getFileNameFromUrl(urlString: String): String {
        // "http://host/app/x.apk" gives "x.apk".
        return urlString.split("/").last()
    }

    /**
     * 获取下载文件的目录
     */
    private fun getCacheDirectory(context: Context): File {
        val cacheDir: File
        val externalStorageState = Environment.getExternalStorageState()

        // The external cache is used when external storage is mounted or is not removable.
        // Otherwise the internal cache is used; for example, a removed card falls back to
        // context.cacheDir.
        if ((Environment.MEDIA_MOUNTED == externalStorageState
                        || !Environment.isExternalStorageRemovable())) {
            cacheDir = context.externalCacheDir
        } else {
            cacheDir = context.cacheDir
        }
        return cacheDir
    }


    /**
     * 长按事件触发
     */
    private fun saveQrCode(bitmap: Bitmap) {


        // The image always goes to QrCode/QrCode.png under the external storage root, and any
        // earlier file there is deleted first, so each save replaces the last one.
        val sd = Environment.getExternalStorageDirectory()
        val path = sd.getPath() + File.separator
        val dirFile = File(path + "/QrCode/")
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        val file = File(path + "/QrCode/QrCode.png")

        if (file.exists()) {
            file.delete()
        }

        var outputStream: FileOutputStream? = null

        try {
            outputStream = FileOutputStream(file)
            // The quality argument has no effect for PNG, which is lossless. The flush and close
            // run only when compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)) {
                outputStream.flush()
                outputStream.close()
            }
            ToastUtils.instance.showShort("保存成功: ${file.absolutePath}")
        } catch (e: Exception) {
            "保存失败".showShort()
            e.printStackTrace()
        } finally {
            // The stream is closed here whenever it was opened, which also covers the case where
            // opening or compressing throws.
            outputStream?.close()
        }
    }

    /**
     * agentWeb stays null in the native path, so these forwarded calls and those in onResume and
     * onDestroy do nothing there.
     */
    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        // Recycling frees the bitmap's pixel memory. The null-safe call skips the web path, where
        // no bitmap was made.
        qrBitmap?.recycle()
        super.onDestroy()
    }
}
