/*
 * Changes the signed-in user's withdrawal password with the same tap, validate and submit flow as
 * the login password screen. The difference is a fixed length of six characters. start picks the
 * destination: this screen when AccountManager reports a coin password is already set, otherwise
 * DrawMoneyPassWordActivity. Only when validateInput returns an empty string is the update request
 * sent. Success shows a toast and closes the screen.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.UserApi
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyPassWordActivity
import kotlinx.android.synthetic.main.activity_update_withdrawal_pwd.*
import java.util.concurrent.TimeUnit

class UpdateWithdrawalPwdActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            if (AccountManager.isCoinPasswordSet()) {
                context.startActivity(Intent(context, UpdateWithdrawalPwdActivity::class.java))
            } else {
                context.startActivity(Intent(context, DrawMoneyPassWordActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_withdrawal_pwd)
        setupViews()
    }

    /**
     * No input filter is attached to these fields in code, unlike the login password screen.
     */
    private fun setupViews() {
        tvUserName.text = AccountManager.getUsername()

        // Ignore repeated taps within 2 seconds
        RxView.clicks(btnAction).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            val warn = validateInput()
            if (StringUtils.isNotEmpty(warn)) {
                showShort(warn)
                return@subscribe
            }
            submit()
        }
    }

    private fun submit() {
        // Old, new and repeated values go to the server exactly as typed, and the request's stream
        // ends when the activity is destroyed.
        ApiClient.instance.createService(UserApi::class.java).updateWithdrawalPassword(
                etWithdrawalPwdOld.text.toString(),
                etWithdrawalPwd.text.toString(),
                etWithdrawalPwdRep.text.toString())
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<Any>() {
                    override fun onData(value: Any) {
                        showShort("修改成功")
                        this@UpdateWithdrawalPwdActivity.onBackPressed()
                    }
                })
    }

    /**
     * The first failing rule wins: old must be exactly 6 characters, then new must be exactly 6,
     * then new must match the repeat, then old must differ from new. For example, old "123456" and
     * new "12345" fail on the second rule even if the repeat also differs.
     */
    private fun validateInput(): String {
        return when {
            etWithdrawalPwdOld.text.toString().length != 6 -> "请输入6位旧密码"
            etWithdrawalPwd.text.toString().length != 6 -> "请输入6位新密码"
            etWithdrawalPwd.text.toString() != etWithdrawalPwdRep.text.toString() -> "两次密码输入不一致"
            etWithdrawalPwdOld.text.toString() == etWithdrawalPwd.text.toString() -> "旧密码不能和新密码相同"
            else -> ""
        }
    }


}
