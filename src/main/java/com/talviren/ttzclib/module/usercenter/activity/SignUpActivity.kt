/*
 * Registers a new account from a username, a password, a captcha answer and push-service details.
 * On start it requests a captcha from UserApi, keeps the response in verificationCode and shows
 * its image; tapping the image requests a fresh one. The register button runs validateInput, then
 * requires a loaded captcha, then calls register, which sends the captcha id with the form. On
 * success the user is saved through AccountManager and RESULT_OK goes back to the activity that
 * used startForResult.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.disableView
import com.talviren.commonlib.toast.getMetaData
import com.talviren.commonlib.toast.onClick
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.UserApi
import com.talviren.ttzclib.config.ServerConfig
import com.talviren.ttzclib.entity.account.UserInfo
import com.talviren.ttzclib.entity.account.VerificationCodeResp
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.image.GlideImageLoader
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.usercenter.filter.PasswordInputFilter
import kotlinx.android.synthetic.main.activity_sign_up.*
import java.util.concurrent.TimeUnit

/**
 * 注册
 */
class SignUpActivity : BaseActivity() {
    /**
     * This is null while no captcha is loaded or while a reload is in flight, and the register
     * button refuses to submit while it is null.
     */
    private var verificationCode: VerificationCodeResp? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        loadVerificationCode()
        setupViews()
    }

    //获取验证码
    private fun loadVerificationCode() {
        // It is cleared first so the id of a replaced captcha cannot be submitted while the new
        // one loads, or after the reload fails.
        verificationCode = null

        ApiClient.instance.createService(UserApi::class.java).getCaptcha()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(this@SignUpActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<VerificationCodeResp>() {
                    override fun onData(data: VerificationCodeResp) {
                        verificationCode = data

                        GlideImageLoader.loadWithLoadingView(this@SignUpActivity, data.url, ivCode, progressBar)
                    }

                    // Both failure paths undo the loading state that the image click sets,
                    // clearing the placeholder background and hiding the spinner.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ivCode.setBackgroundResource(android.R.color.transparent)
                        progressBar.visibility = View.GONE
                    }

                    override fun showError(code: Int, msg: String) {
                        super.showError(code, msg)
                        ivCode.setBackgroundResource(android.R.color.transparent)
                        progressBar.visibility = View.GONE
                    }

                })
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        val protocolSpan = SpannableString("《法律声明》")
        // The span covers the whole label. updateDrawState gives it the primary color and removes
        // the underline and any shadow layer.
        protocolSpan.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)

                ds?.color = ContextCompat.getColor(this@SignUpActivity, R.color.t_colorPrimary)
                ds?.isUnderlineText = false
                ds?.clearShadowLayer()
            }

            override fun onClick(widget: View?) {
                UserAgreementActivity.start(this@SignUpActivity)
            }

        }, 0, protocolSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvProtocol.text = "我已年满18周岁，并且同意接受"
        tvProtocol.append(protocolSpan)
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight keeps the tapped span from being tinted.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.highlightColor =ContextCompat.getColor(this, android.R.color.transparent)

        val registerSpan = SpannableString("去登录")
        registerSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.t_colorPrimary)), 0, registerSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        registerSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // This goes back without calling setResult, so the caller gets RESULT_CANCELED
                // instead of RESULT_OK.
                this@SignUpActivity.onBackPressed()
            }
        }, 0, registerSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvToLogin.text = "我已经有账号，"
        tvToLogin.append(registerSpan)
        tvToLogin.movementMethod = LinkMovementMethod.getInstance()

        btnDoRegister.onClick {
            // An empty string means every check passed. Otherwise it holds the message of the
            // first check that failed.
            val result = validateInput()
            if (StringUtils.isNotEmpty(result)) {
                com.talviren.commonlib.toast.showShort(result)
                return@onClick
            }

            if (verificationCode == null) {
                com.talviren.commonlib.toast.showShort("请重新获取验证码")
                return@onClick
            }

            register(etUserName.text.toString(), etUserPwd.text.toString())
        }

        // Reloads are throttled to one every 2 seconds. The background and spinner set here are
        // reset by the error handlers in loadVerificationCode.
        RxView.clicks(ivCode).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            loadVerificationCode()
            ivCode.setBackgroundResource(R.color.verification_code_bg)
            progressBar.visibility = View.VISIBLE
        }

        // One filter array is shared by both password fields, so both accept the same input.
        val inputFilter = arrayOf<InputFilter>(PasswordInputFilter())
        etUserPwd.filters = inputFilter
        etUserPwdRep.filters = inputFilter
    }

    private fun register(name: String, pwd: String) {
        disableView(this@SignUpActivity, btnDoRegister)

        val jPushRegId = JPushInterface.getRegistrationID(application)
        val jPushAppKey = getMetaData(this, "JPUSH_APPKEY")
        val mSecret = getMetaData(this, "M_SECRET")
        val deviceToken = ServerConfig.getDeviceId()

        // The password is sent twice, as password and as confirmation, because validateInput
        // already required both fields to match. A null captcha would send an empty id, but the
        // click handler has already ruled that case out.
        ApiClient.instance.createService(UserApi::class.java).register(
                name,
                pwd,
                pwd,
                etCode.text.toString(),
                verificationCode?.id?:"",
                jPushAppKey,
                mSecret,
                jPushRegId,
                deviceToken
        ).compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(this@SignUpActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<UserInfo>(this@SignUpActivity) {
                    override fun onData(data: UserInfo) {
                        AccountManager.instance.saveUser(data)

                        com.talviren.commonlib.toast.showShort("恭喜您注册成功")

                        // The result is set before leaving, so the caller of startForResult
                        // receives RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        this@SignUpActivity.onBackPressed()
                    }
                })
    }

    /**
     * Checks run in a fixed order and return at the first failure, so only one message appears at
     * a time.
     */
    private fun validateInput(): String {
        var err = ""
        if (!cbProtocol.isChecked) {
            err = "请同意接受法律声明"
            return err
        }

        // The range is inclusive: a name of 4 or 16 characters passes, and one of 3 or 17 fails.
        // The raw text is counted untrimmed, spaces included.
        if (etUserName.text.toString().length !in 4..16) {
            err = "请输入正确格式的用户名"
            return err
        }

        val pwdLength = etUserPwd.text.toString().length
        // This is the same inclusive check for 6 to 20 characters, so the repeat field is only
        // compared against a password of valid length.
        if (pwdLength !in 6..20) {
            err = "请输入正确格式的密码"
            return err
        }

        if (etUserPwdRep.text.toString() != etUserPwd.text.toString()) {
            err = "两次密码输入不一致"
            return err
        }

        if (StringUtils.isEmpty(etCode.text.toString())) {
            err = "请输入验证码"
            return err
        }

        return err
    }

    companion object Launcher {
        /**
         * requestCode comes back to the caller's onActivityResult, together with RESULT_OK after a
         * successful registration.
         */
        fun startForResult(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, SignUpActivity::class.java), requestCode)
        }
    }
}
