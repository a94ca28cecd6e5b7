/*
 * Shows the download URL passed in through start as an app title and a QR code, and lets the user
 * download that file or save the QR image. onCreate reads the URL, and initViews builds the dialog
 * and the bitmap before initEvents wires the clicks that use them. The first tap on the download
 * button builds one okdownload task in the app cache directory and enqueues it with the dialog.
 * Later taps only show the dialog again. A long press saves the QR bitmap as a PNG under external
 * storage. onDestroy recycles the bitmap.
 */
package com.talviren.ttzclib.module.gamepk.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import com.liulishuo.okdownload.DownloadTask
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.QrCodeUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.web.WebDownloadListener
import com.talviren.commonlib.weight.dialog.CustomDialog
import com.talviren.ttzclib.R
import kotlinx.android.synthetic.main.activity_app_download.*
import java.io.File
import java.io.FileOutputStream

/**
 * app 下载
 */
class AppDownloadActivity : BaseActivity() {

    /**
     * Filled from the intent extra in onCreate; start rejects empty URLs before launching.
     */
    private var url = ""

    /**
     * Null until the first download tap, then kept for the activity's lifetime, so only one task
     * is ever enqueued.
     */
    private var downloadTask : DownloadTask? = null
    /**
     * Created in initViews before initEvents, because the download click handler hands it to the
     * listener or shows it.
     */
    private lateinit var mDialog : CustomDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_download)
        url = intent.getStringExtra(EXTRA_URL)
        Logger.debug(this, "下载地址：$url")
        initViews()
        initEvents()
    }

    private fun initViews() {
        mDialog = CustomDialog(this@AppDownloadActivity, true, R.style.BaseDialogTheme)
        tvAppName.text = AppConfig.getAppTitle()
        // The QR is 400 by 400 pixels, and the bitmap is kept in a field so it can be saved later
        // and recycled in onDestroy.
        qrBitmap = QrCodeUtils.createQrCode(url, 400, 400)
        ivAppQRCode.setImageBitmap(qrBitmap)
    }

    private fun getFileNameFromUrl(url: String) : String {
        // Takes the last '/'-separated segment: "http://h/d/app.apk" gives "app.apk".
        return url.substringAfterLast("/")
    }

    /**
     * 获取当前app的缓存路径（磁盘上app专属目录）
     */
    private fun getCacheDirectory(context: Context) : File {
        // The external cache is used when external storage is mounted or cannot be removed;
        // otherwise the internal cacheDir is used.
        val cacheDir : File = if ((Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        || !Environment.isExternalStorageRemovable())) {
            context.externalCacheDir
        } else {
            context.cacheDir
        }
        return cacheDir
    }

    private var qrBitmap: Bitmap? = null

    override fun onDestroy() {
        super.onDestroy()
        // After recycle the bitmap's pixels are released, so it must not be drawn or saved
        // afterwards.
        qrBitmap?.recycle()
    }

    private fun initEvents() {
        ViewUtils.onLongClick(ivAppQRCode) {
            val items = arrayOf<CharSequence>("保存图片")
            AlertDialog.Builder(this@AppDownloadActivity)
                    .setItems(items) { _, _ ->
                        if (qrBitmap == null) {
                            ToastUtils.show("二维码生成失败")
                            return@setItems
                        }
                        saveBitmap(qrBitmap!!)
                    }
                    .create()
                    .show()
            // Returning true consumes the long press so no normal click follows it.
            true
        }
        ViewUtils.onClick(actionDownload) {

            // 判断是否已经存在下载任务了
            if (downloadTask == null) {
                // The timestamp prefix makes each name unique; at millis 1234, ".../app.apk"
                // becomes "1234app.apk".
                val filename = System.currentTimeMillis().toString()  + getFileNameFromUrl(url)
                // With setPassIfAlreadyCompleted(false) the file is fetched again even if it
                // already exists, and progress callbacks come at least 30 ms apart.
                downloadTask = DownloadTask.Builder(url, getCacheDirectory(this))
                        .setFilename(filename)
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .build()
                downloadTask!!.enqueue(WebDownloadListener(this, mDialog))
            } else {
                mDialog.show()
            }
        }
    }

    /**
     * 保存二维码
     */
    private fun saveBitmap(bm: Bitmap) {
        val tmpDir = File(Environment.getExternalStorageDirectory().path + File.separator + "/QrCode/")
        if (!tmpDir.exists()) {
            tmpDir.mkdir()
        }
        val img = File(Environment.getExternalStorageDirectory().getPath() + File.separator + "/QrCode/QrCode.png")
        // The image is always written to the same QrCode.png, so deleting it first makes each save
        // replace the previous one.
        if (img.exists()) {
            img.delete()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(img)
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            if (bm.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush()
                fos.close()
            }
            ToastUtils.show("保存成功: ${img.absolutePath}")
        } catch (e: Exception) {
            showShort("保存失败")
            e.printStackTrace()
        } finally {
            // Runs on both the success and failure paths, so the stream is closed even when
            // compress or the write throws.
            fos?.close()
        }

    }

    companion object {
        /**
         * Shared key that start writes and onCreate reads back.
         */
        private val EXTRA_URL = "extra_url"

        /**
         * 启动
         */
        fun start(context: Context, url: String) {
            // An empty URL shows a toast and the activity is never opened.
            if (StringUtils.isEmpty(url)) {
                showShort("找不到下载地址")
                return
            }
            val intent = Intent(context, AppDownloadActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
