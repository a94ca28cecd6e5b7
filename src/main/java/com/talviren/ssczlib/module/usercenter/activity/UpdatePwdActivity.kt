/*
 * Lets the user change the login password. setupViews shows UserSession.phone as the account name,
 * puts the same PasswordInputFilter on the old, new and repeat fields, and binds the action
 * button. Each accepted tap runs validateInput and calls submitPasswordChange only on an empty
 * result; that call sends the three fields, and on success a toast is shown and the screen closes.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.PasswordInputFilter
import com.talviren.ssczlib.session.UserSession
import kotlinx.android.synthetic.main.s_activity_update_pwd.*
import java.util.concurrent.TimeUnit

/**
 * 修改登录密码
 */
class UpdatePwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_update_pwd)

        setupViews()
    }

    private fun setupViews() {
        tvUserName.text = UserSession.phone
        val filters = arrayOf(PasswordInputFilter())
        etUserPwdOld.filters = filters
        etUserPwd.filters = filters
        etUserPwdRep.filters = filters

        // Only the first tap in any two-second window reaches validation, so a quick double tap
        // sends one request.
        RxView.clicks(btnAction).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            val result = validateInput()
            if (StringUtils.isNotEmpty(result)) {
                showShort(result)
                return@subscribe
            }
            submitPasswordChange()
        }
    }

    private fun submitPasswordChange() {
        ApiClient.create(ApiService::class.java).changePassword(etUserPwdOld.text.toString(), etUserPwd.text.toString(), etUserPwdRep.text.toString(), 1)
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<Any>() {
                    override fun onData(value: Any) {
                        showShort("修改成功")
                        onBackPressed()
                    }
                })
    }

    /**
     * Rules are checked in order and the first failure wins, with lengths 6 through 20 accepted.
     * If old and new are both "abc123" with a matching repeat, the first three checks pass and the
     * last rejects the unchanged password.
     */
    private fun validateInput(): String {
        return when {
            etUserPwdOld.text.toString().length !in 6..20 -> "请输入旧密码"
            etUserPwd.text.toString().length !in 6..20 -> "请输入正确格式的密码"
            etUserPwd.text.toString() != etUserPwdRep.text.toString() -> "两次密码输入不一致"
            etUserPwdOld.text.toString() == etUserPwd.text.toString() -> "旧密码不能和新密码相同"
            else -> ""
        }
    }

    companion object Launcher {

        /**
         * Uses plain startActivity, so no result comes back to the caller.
         */
        fun start(context: Context) {
            val intent = Intent(context, UpdatePwdActivity::class.java)
            context.startActivity(intent)
        }
    }
}
