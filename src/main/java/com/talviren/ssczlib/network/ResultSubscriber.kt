/*
 * Base RxJava observer for ApiResponse calls, where subclasses implement onData and may override
 * the open hooks. While subscribed it can show a CommonDialog. handleResult sends each response by
 * code to data delivery, a login redirect or an error toast, and onError maps exceptions to toast
 * messages before calling onFailure. The dialog is dismissed after every response and after
 * errors.
 */
package com.talviren.ssczlib.network

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.ParseException
import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.CommonDialog
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

/**
 * 网络回调
 */
abstract class ResultSubscriber<T> : Observer<ApiResponse<T>> {
    /**
     * Set only by the context constructor; with the no-argument constructor it stays null and no
     * dialog appears.
     */
    private var loadingDialog: Dialog? = null
    private var disposable: Disposable? = null
    /**
     * When true, codes 10 and 501 also open LoginActivity.
     */
    private var needRequestLogin = true

    constructor(
        context: Context,
        cancelable: Boolean = true,
        needRequestLogin: Boolean = true
    ) {
        this.needRequestLogin = needRequestLogin
        loadingDialog = CommonDialog(context, cancelable)
    }

    constructor(
    )

    /**
     * 返回数据
     */
    abstract fun onData(data: T)
    open fun showServerError(code: Int, msg: String) {
        msg.showShort()
    }

    open fun hideLoading() {
    }

    open fun isErrorToastEnabled(): Boolean {
        return true
    }

    /**
     * Code 0 calls onResponse before onData; 10 and 501 toast msg and may start login with the app
     * context; 401 toasts a fixed text; any other code goes to showServerError with msg or a
     * fallback text.
     */
    open fun handleResult(response: ApiResponse<T>) {
        when (response.code) {
            0 -> {
                onResponse(response)
                onData(response.data)
            }
            10, 501 -> {
                response.msg.showShort()
                if (needRequestLogin) LoginActivity.start(AppConfig.context)
            }
            401 -> {
                "Token异常".showShort()
            }
            else -> {
                showServerError(response.code, response.msg ?: "未知错误")
            }
        }
        // Runs after every code branch, so loading ends for success and failure alike; errors
        // while dismissing are ignored.
        hideLoading()
        loadingDialog?.apply {
            try {
                if (isShowing) dismiss()
            } catch (e: Exception) {

            }
        }
    }

    open fun onResponse(response: ApiResponse<T>) {}

    override fun onSubscribe(disposable: Disposable) {
        // With no dialog, null == false is false, so the check stops there and nothing is shown.
        if (loadingDialog?.isShowing == false && !loadingDialog?.ownerActivity?.isFinishing!!) {
            loadingDialog?.show()
        }
        this.disposable = disposable
    }

    override fun onNext(response: ApiResponse<T>) {
        handleResult(response)
    }

    @SuppressLint("ShowToast")
    override fun onError(e: Throwable) {
        e.printStackTrace()
        hideLoading()
        if (isErrorToastEnabled()) {
            // Being offline is checked first, so it wins over the exception type; an HttpException
            // shows its status, e.g. 404 gives "(net:404)".
            if (!NetworkUtils.isNetworkConnected()) {
                "当前网络不可用，请检查网络情况".showShort()
            } else if (e is HttpException) {
                "网络连接超时，\n请稍后重试(net:${e.code()})".showShort()
            } else if (e is SocketTimeoutException || e is UnknownHostException) {
                "网络连接超时，\n请稍后重试".showShort()
            } else if (e is ConnectException) {
                "网络连接失败，\n请稍后重试".showShort()
            } else if (e is SSLHandshakeException) {
                "证书校验失败，请稍后重试".showShort()
            } else if (e is JSONException ||
                e is JsonParseException ||
                e is ParseException
            ) {
                "数据异常，请稍后重试".showShort()
            } else {
                "异常错误，请稍后重试".showShort()
            }
        }
        loadingDialog?.apply {
            if (isShowing) dismiss()
        }
        Logger.logError(this, "onError() called with: [$e]", false)
        // Called last, after the toast and dismissal, for every error.
        onFailure(e)
    }

    open fun onFailure(e: Throwable) {}

    /**
     * Nothing to do here, since the dialog is already closed in handleResult or onError.
     */
    override fun onComplete() {
    }
}
