/*
 * Lets the signed-in user change their login password. The screen shows the username and puts one
 * password input filter on all three fields. A throttled button tap checks the input locally and
 * then calls the update-password endpoint. validateInput returns an empty string when the input
 * passes, or a warning message otherwise, and only an empty result leads to submit. A successful
 * response shows a toast and closes the screen as the back key would.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.UserApi
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.usercenter.filter.PasswordInputFilter
import kotlinx.android.synthetic.main.activity_update_pwd.*
import java.util.concurrent.TimeUnit

class UpdatePwdActivity : BaseActivity() {

    /**
     * Callers open this screen through start, which passes no extras, so the screen reads
     * everything it needs from AccountManager and its own fields.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdatePwdActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pwd)
        setupViews()
    }

    private fun setupViews() {
        tvUserName.text = AccountManager.getUsername()
        // One filter instance is shared by all three fields, so the same per-keystroke rules apply
        // to the old, new and repeated password.
        val filters = arrayOf<InputFilter>(PasswordInputFilter())
        etUserPwdOld.filters = filters
        etUserPwd.filters = filters
        etUserPwdRep.filters = filters

        // Ignore repeated taps within 2 seconds
        RxView.clicks(btnAction).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // An empty string means the input is valid; any other value is the message to show,
            // and the tap then ends without a request.
            val warn = validateInput()
            if (StringUtils.isNotEmpty(warn)) {
                showShort(warn)
                return@subscribe
            }
            submit()
        }
    }

    private fun submit() {
        // All three raw field values are sent, the repeat included. Binding until DESTROY ends the
        // stream when the activity is destroyed, so onData never runs on a destroyed screen.
        ApiClient.instance.createService(UserApi::class.java).updatePassword(
                etUserPwdOld.text.toString(),
                etUserPwd.text.toString(),
                etUserPwdRep.text.toString())
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<Any>() {
                    override fun onData(value: Any) {
                        showShort("修改成功")
                        this@UpdatePwdActivity.onBackPressed()
                    }
                })
    }

    /**
     * Checks run in order and the first failure wins: old length 6 to 20, new length 6 to 20, new
     * equals repeat, old differs from new. For example, old "abc123" with new and repeat "abc123"
     * passes the first three checks and fails the last.
     */
    private fun validateInput(): String {
        return when {
            etUserPwdOld.text.toString().length < 6 || etUserPwdOld.text.toString().length > 20 -> "请输入旧密码"
            etUserPwd.text.toString().length < 6 || etUserPwd.text.toString().length > 20 -> "请输入正确格式的密码"
            etUserPwd.text.toString() != etUserPwdRep.text.toString() -> "两次密码输入不一致"
            etUserPwdOld.text.toString() == etUserPwd.text.toString() -> "旧密码不能和新密码相同"
            else -> ""
        }
    }
}
