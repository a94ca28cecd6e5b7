/*
 * Runs the registration screen. onCreate first requests a captcha, keeping its picToken in picCode
 * and loading its image into ivCode, then wires the views. A tap on the register button runs
 * validateInput, refuses to continue while picCode is null, and sends the name, password, typed
 * code and picToken to the register call. On success the returned user and the phone are saved to
 * UserSession, RESULT_OK is set and the screen closes, so callers open it through start to receive
 * that result.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.LoginResult
import com.talviren.ssczlib.model.PicCode
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.PasswordInputFilter
import com.talviren.ssczlib.session.UserSession
import com.talviren.ssczlib.image.ImageLoader
import kotlinx.android.synthetic.main.s_activity_sign_up.*
import java.util.concurrent.TimeUnit

class SignUpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_sign_up)

        loadCaptcha()

        setupViews()
    }

    /**
     * Last captcha answer from the server. It is null while a request is in flight or after one
     * failed, since only onData assigns it; the register button checks it before register
     * dereferences it.
     */
    private var picCode: PicCode? = null

    /**
     * Each call clears picCode first, so an old token cannot be sent while a new image loads; the
     * subscription is dropped when the activity is destroyed.
     */
    private fun loadCaptcha() {
        picCode = null
        ApiClient.create(ApiService::class.java).getPicCode()
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<PicCode>() {
                    override fun onData(value: PicCode) {
                        picCode = value
                        // The image address carries the same picToken that register later sends,
                        // so the picture shown matches the token checked against the typed code.
                        val url = "http://api.example/api/lottery/user/picCode?picToken=${value.picToken}"
                        val ivCode = findViewById<ImageView>(R.id.ivCode)
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                        ImageLoader.loadImageWithLoading(this@SignUpActivity, url, ivCode, progressBar)
                    }

                    override fun showServerError(code: Int, msg: String) {
                        super.showServerError(code, msg)
                        // On a server error or a failure, the placeholder background and spinner
                        // are removed, leaving the image tappable to request a new captcha.
                        findViewById<ImageView>(R.id.ivCode).setBackgroundResource(android.R.color.transparent)
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        findViewById<ImageView>(R.id.ivCode).setBackgroundResource(android.R.color.transparent)
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // The protocol line is a plain sentence followed by one clickable span covering the whole
        // bracketed title, from 0 to its length.
        val content = "《法律声明》"
        val builder = SpannableString(content)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                //点击监听
            }

            // Draws the span in t_colorPrimary with no underline or shadow, so it reads as colored
            // text rather than a default link.
            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = ContextCompat.getColor(this@SignUpActivity, R.color.t_colorPrimary)
                ds?.isUnderlineText = false
                ds?.clearShadowLayer()
            }

        }, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvProtocol).text = "我已年满18周岁，并且同意接受"
        findViewById<TextView>(R.id.tvProtocol).append(builder)
        // LinkMovementMethod is what lets a ClickableSpan receive taps; the transparent highlight
        // stops a tinted box from flashing on press.
        findViewById<TextView>(R.id.tvProtocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvProtocol).setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent))

        val loginStr = "去登录"
        val loginBuilder = SpannableString(loginStr)
        loginBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.t_colorPrimary)), 0, loginBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Tapping the colored 去登录 part leaves through onBackPressed, returning to the screen that
        // opened sign-up.
        loginBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                onBackPressed()
            }

        }, 0, loginBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvToLogin).text = "我已经有账号，"
        findViewById<TextView>(R.id.tvToLogin).append(loginBuilder)
        findViewById<TextView>(R.id.tvToLogin).movementMethod = LinkMovementMethod.getInstance()

        // Checks run in order, form rules first and then the captcha token, so a user with bad
        // input sees the field message even while the captcha is still loading.
        ViewUtils.setOnClickListener(findViewById<Button>(R.id.btnDoRegister)) {
            val result = validateInput()
            if (StringUtils.isNotEmpty(result)) {
                showShort(result)
                return@setOnClickListener
            }

            if (picCode == null) {
                showShort("请重新获取验证码")
                return@setOnClickListener
            }

            val phone = findViewById<EditText>(R.id.etUserName).text.toString()
            val pwd = findViewById<EditText>(R.id.etUserPwd).text.toString()
            // 用户注册
            register(phone, pwd)
        }

        // throttleFirst lets through only the first tap in each two-second window, so rapid taps
        // start at most one captcha request per window. The placeholder and spinner are restored
        // until the new image or an error arrives.
        RxView.clicks(ivCode).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // 刷新验证码
            loadCaptcha()
            findViewById<ImageView>(R.id.ivCode).setBackgroundResource(R.color.s_verification_code_bg)
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }

        // Both password fields share the same PasswordInputFilter instance.
        val filters = arrayOf(PasswordInputFilter())
        etUserPwd.filters = filters
        etUserPwdRep.filters = filters
    }

    private fun register(phone: String, pwd: String) {
        // The password is sent twice, as value and as repeat, because validateInput already
        // required etUserPwdRep to equal it. picCode!! relies on the null check made just before
        // in the click handler.
        ApiClient.create(ApiService::class.java).register(phone, pwd, pwd, etCode.text.toString(), picCode!!.picToken)
                .compose(RxSchedulers.SchedulerProvider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<LoginResult>(this) {

                    override fun onData(value: LoginResult) {
                        UserSession.setUser(value)
                        // The login screen fills in the registered name next time.
                        UserSession.setPhone(phone)
                        showShort("恭喜您注册成功")
                        // RESULT_OK is set before leaving, so the Activity that called start with
                        // a request code receives it.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }
                })
    }

    /**
     * Returns the message for the first rule broken, or an empty string when all pass; the click
     * handler treats any non-empty result as a failure. Ranges are inclusive: a 3-character name
     * fails the second rule, and a 4-character name with a 5-character password fails the third.
     */
    private fun validateInput(): String {
        return when {
            !cbProtocol.isChecked -> "请同意接受法律声明"
            etUserName.text.toString().length !in 4..16 -> "请输入正确格式的用户名"
            etUserPwd.text.toString().length !in 6..20 -> "请输入正确格式的密码"
            etUserPwdRep.text.toString() != etUserPwd.text.toString() -> "两次密码输入不一致"
            StringUtils.isEmpty(etCode.text.toString()) -> "请输入验证码"
            else -> ""
        }
    }

    companion object Launcher {

        /**
         * Opens the screen for a result, so the caller learns of a successful registration through
         * requestCode and RESULT_OK.
         */
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, SignUpActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
