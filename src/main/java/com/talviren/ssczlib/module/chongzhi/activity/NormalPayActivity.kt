/*
 * Runs a payment page inside a WebView. start() packs a BankListResult into the launching Intent.
 * initView then either loads a forwarded "url" extra or posts the form fields through PayApi and
 * renders the returned HTML. Every navigation the page makes passes through handleUrl: non-http
 * links are handed to other apps as intents, JD Pay links reopen in a new instance of this screen,
 * and the rest load in place. finish() clears and destroys the WebView before the activity closes.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.PayApi
import com.talviren.ssczlib.model.BankListResult
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.session.UserSession
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.s_activity_normal_pay.*

class NormalPayActivity : CZBaseActivity() {

    companion object {
        /**
         * The extra key "payTransfer" must match the key initView reads back with
         * getSerializableExtra.
         */
        fun start(context: Context, payTransfer: BankListResult) {
            val intent = Intent(context, NormalPayActivity::class.java)
            intent.putExtra("payTransfer", payTransfer)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.s_activity_normal_pay

    override fun initView() {
        // The clients are installed before any load, so the first page's navigations and alerts
        // are already intercepted.
        initWebView()

        // A JD Pay page reopened by handleUrl carries only its "url".
        intent.getStringExtra("url")?.let { wvContent.loadUrl(it); return }
        // Launching without a "payTransfer" or "url" extra makes this cast throw, so start this
        // screen through start().
        val payTransfer = intent.getSerializableExtra("payTransfer") as BankListResult

        requestPay(payTransfer)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        wvContent.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading url itself; false lets it navigate
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 拦截url，在此处理回调
                if (handleUrl(view, url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        wvContent.settings.apply {
            javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
            loadWithOverviewMode = true // 自适应屏幕
            javaScriptEnabled = true // 支持js
            allowFileAccess = true // 设置可以访问文件
            useWideViewPort = true // 适应移动设备
            builtInZoomControls = true // 设置内置的缩放控件
            setSupportZoom(true) // 支持zoom
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // Cached resources are used even when expired, and the network is used only on a cache
            // miss.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        wvContent.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden; any other value, such as 40, shows the bar filled to
                // 40.
                if (newProgress == 100) {
                    progressBar1.visibility = View.GONE
                } else {
                    progressBar1.visibility = View.VISIBLE
                    progressBar1.progress = newProgress
                }
            }

            // Cancelling the result and returning true consumes the JS dialog and shows a toast
            // instead; a null message falls back to the default alert.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (message != null) {
                    showShort(message)
                    result!!.cancel()
                    return true
                }
                return super.onJsAlert(view, url, message, result)
            }
        }
    }

    private fun requestPay(payTransfer: BankListResult) {
        val api = ApiClient.instance.create(PayApi::class.java)

        // Results arrive through the shared scheduler transformer and stop once the activity is
        // destroyed, so onNext never touches a destroyed WebView.
        api.submitPayRaw(payTransfer.url, payTransfer.form.url, payTransfer.form.money, payTransfer.form.channel,
                payTransfer.form.subChannel, payTransfer.form.flag, payTransfer.form.bank,
                payTransfer.form.bankType, payTransfer.form.sign, payTransfer.form.type, UserSession.instance.phone, 1)
                .compose(RxSchedulers.transformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {
                        // 返回的是支付页面的html
                        val html = t.string()
                        // string() reads and closes the whole body, so it can be called only once
                        // per response.
                        wvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun handleUrl(view: WebView, url: String): Boolean {
        // 非http/https/ftp的链接（如alipays://）按Intent打开对应应用
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            val intent: Intent
            try {
                //URL has intent scheme,please use as a Intent,then check if any activity could handle it
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } catch (e: Exception) {
                val errorMsg = e.localizedMessage
                Log.e("xhx", errorMsg)
                // $title is this activity's title, used in the toast's app name.
                if (errorMsg.contains("No Activity found to handle Intent")) {
                    ToastUtils.instance.showShort("请先安装$title")
                }
                return false
            }

            // Adding BROWSABLE and clearing component and selector limits resolution to activities
            // that accept links from browsers, so the page cannot name an explicit target.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            try {
                // With no matching activity, startActivity throws. The catch below shows a toast
                // and returns false, which leaves the URL to the WebView.
                startActivity(intent)
                return true
            } catch (e: Exception) {
                val errorMsg = e.localizedMessage
                Log.e("xhx", errorMsg)
                if (errorMsg.contains("No Activity found to handle Intent")) {
                    ToastUtils.instance.showShort("请先安装$title")
                }
                return false
            }

        }
        // The new instance gets only the "url" extra, so its initView loads the page directly and
        // skips requestPay. Returning true keeps the current page where it is.
        if (url.startsWith("https://h5pay.jd.com/jdpay/")) {
            val intent = Intent(this, NormalPayActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
            return true
        }


        // Every other http, https or ftp link loads in this WebView.
        return false
    }

    override fun finish() {
        // The cache must be cleared before destroy(); the WebView cannot be used afterwards.
        // Null when the offline check closed this screen before setContentView.
        findViewById<WebView>(R.id.wvContent)?.apply {
            clearCache(true)
            destroy()
        }
        super.finish()
    }

}
