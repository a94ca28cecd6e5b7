/*
 * Lets the user change the withdrawal password, a code of exactly six characters. The account line
 * shows UserSession.userEmail. A throttled tap on the action button validates the old, new and
 * repeat fields before submitPasswordChange sends them, and success shows a toast and closes the
 * screen. Entry goes through start, which opens this screen only for a verified session and
 * otherwise routes to SheZhiMiMaActivity.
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
import com.talviren.ssczlib.module.tikuan.activity.SheZhiMiMaActivity
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession
import kotlinx.android.synthetic.main.s_activity_update_withdrawal_pwd.*
import java.util.concurrent.TimeUnit

/**
 * 修改提现密码
 */
class UpdateWithdrawalPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_update_withdrawal_pwd)

        setupViews()
    }

    private fun setupViews() {
        tvUserName.text = UserSession.userEmail

        // throttleFirst admits one tap per two seconds, so repeated taps cannot queue several
        // change requests.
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
        ApiClient.create(ApiService::class.java).changeWithdrawalPassword(etWithdrawalPwdOld.text.toString(), etWithdrawalPwd.text.toString(), etWithdrawalPwdRep.text.toString(), 2)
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
     * Lengths must be exactly 6, unlike the ranged login password. An old code of "12345" fails
     * the first rule, while a six-character new code equal to the old one, with a matching repeat,
     * reaches and fails the last rule.
     */
    private fun validateInput(): String {
        return when {
            6 != etWithdrawalPwdOld.text.toString().length -> "请输入6位旧密码"
            6 != etWithdrawalPwd.text.toString().length -> "请输入6位新密码"
            etWithdrawalPwd.text.toString() != etWithdrawalPwdRep.text.toString() -> "两次密码输入不一致"
            etWithdrawalPwdOld.text.toString() == etWithdrawalPwd.text.toString() -> "旧密码不能和新密码相同"
            else -> ""
        }
    }

    companion object Launcher {

        /**
         * When isVerified is false, start opens SheZhiMiMaActivity instead of this screen.
         */
        fun start(context: Context) {
            if(UserSession.isVerified){
                val intent = Intent(context, UpdateWithdrawalPwdActivity::class.java)
                context.startActivity(intent)
            }else{
                val intent = Intent(context, SheZhiMiMaActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
