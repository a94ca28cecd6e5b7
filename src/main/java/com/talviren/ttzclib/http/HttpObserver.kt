/*
 * A base RxJava observer for calls that return HttpRootResult, turning each result code or thrown
 * error into callbacks and toasts. A subclass gets onData for code 200 and may override onResult,
 * showError, shouldShowError and onFinish. Passing a Context adds a CommonDialog that is shown on
 * subscribe and dismissed after a result or error. onComplete does nothing.
 */
package com.talviren.ttzclib.http

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.ParseException
import com.google.gson.JsonParseException
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.toast.log
import com.talviren.commonlib.toast.showLong
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.CommonDialog
import com.talviren.ttzclib.config.ServerConfig
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

abstract class HttpObserver<T> : Observer<HttpRootResult<T>> {
    private var loadingDialog: Dialog? = null
    private var disposable: Disposable? = null

    constructor()

    constructor(context: Context, cancelTouchOut: Boolean = true) {
        loadingDialog = CommonDialog(context, cancelTouchOut)
    }

    override fun onComplete() {}

    /**
     * The dialog is shown only when it isn't already showing and its owner activity is set and not
     * finishing.
     */
    override fun onSubscribe(d: Disposable) {
        val dialog = loadingDialog
        if (dialog != null && !dialog.isShowing) {
            val context = dialog.ownerActivity
            if (context != null && !context.isFinishing) {
                dialog.show()
            }
        }
        disposable = d
    }

    abstract fun onData(data: T)

    /**
     * Code 200 calls onResult then onData, and 300 and 501 send the user to login. 401 shows a
     * fixed toast without calling showError. Any other code goes to showError with the server
     * message, or a fixed fallback when msg is null.
     */
    override fun onNext(data: HttpRootResult<T>) {
        if (data.code == 200) {
            onResult(data)
            onData(data.data as T)
        } else when {
            // Codes 300 and 501 start HomeActivity and then LoginActivity, close the loading dialog
            // and return early.
            data.code == 300 || data.code == 501 -> {
                onFinish()
                showShort(data.msg)
                HomeActivity.start(AppConfig.context)
                LoginActivity.start(AppConfig.context)
                loadingDialog?.let { if (it.isShowing) it.dismiss() }
                return
            }
            data.code == 401 -> showShort("Token异常")
            else -> {
                showError(data.code, data.msg ?: "未知错误")
            }
        }
        onFinish()
        if (loadingDialog != null) {
            // Any exception from dismiss() is swallowed, so it cannot escape onNext.
            try {
                if (loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
            } catch (e: Exception) {
            }
        }
    }

    open fun onResult(data: @JvmSuppressWildcards HttpRootResult<T>) {}

    open fun showError(code: Int, msg: String) {
        showShort(msg)
    }

    /**
     * A subclass returns false to suppress every toast in onError; the dialog is still dismissed
     * and the error still logged.
     */
    open fun shouldShowError(): Boolean {
        return true
    }

    @SuppressLint("ShowToast")
    override fun onError(ex: Throwable) {
        ex.printStackTrace()
        onFinish()
        if (shouldShowError()) {
            // The connectivity check comes first, so with no network every exception type gets the
            // same offline message.
            if (!NetworkUtils.isNetworkConnected()) {
                showShort("当前网络不可用，请检查网络情况")
            } else if (ex is HttpException) { //  HTTP错误
                if (ServerConfig.shouldGuideToUserCenter())
                    showLong("网络连接超时，您可以前往用户中心检查网络")
                else
                    showShort("网络连接超时\n请稍后重试(net" + ex.code() + ")")
            } else if (ex is SocketTimeoutException || ex is UnknownHostException) {  //网络超时
                if (ServerConfig.shouldGuideToUserCenter())
                    showLong("网络连接超时，您可以前往用户中心检查网络")
                else
                    showShort("网络连接超时\n请稍后重试")
            } else if (ex is ConnectException) {  //均视为网络错误
                if (ServerConfig.shouldGuideToUserCenter())
                    showLong("网络连接失败，您可以前往用户中心检查网络")
                else
                    showShort("网络连接失败\n请稍后重试")
            } else if (ex is SSLHandshakeException) { //  证书验证失败
                showShort("证书校验失败，请稍后重试")
            } else if (ex is JSONException || ex is JsonParseException || ex is ParseException) {  //  解析错误
                showShort("数据异常，请稍后重试")
            } else { // 未知错误
                showShort("异常错误，请稍后重试")
            }
        }
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        log(this, "onError() called with: [$ex]", false)
    }

    /**
     * Runs before the dialog is dismissed on every onNext and onError path, including the 300/501
     * early return.
     */
    open fun onFinish() {

    }


}
