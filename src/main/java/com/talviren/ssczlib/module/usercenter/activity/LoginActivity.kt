/*
 * Runs the login screen: it fetches a picture captcha, checks the form locally, sends the login
 * request and stores the result in UserSession. The state shared between these steps is picCode:
 * requestPicCode clears and refills it, and the login click needs it before it will build a
 * request with its token. Network calls are bound to the activity's DESTROY event, and throttled
 * click streams limit repeated taps. Either a successful login or a successful sign-up started
 * from here with request code 4096 ends the screen with RESULT_OK for the caller.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.AppMetaUtils
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.session.UserSession
import com.talviren.ssczlib.image.ImageLoader
import com.talviren.ssczlib.model.LoginRequest
import com.talviren.ssczlib.model.LoginResult
import com.talviren.ssczlib.model.PicCode
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import kotlinx.android.synthetic.main.s_activity_login_activty.*
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {

    private var picCode: PicCode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_login_activty)
        UserSession.instance.getPrefs()
        requestPicCode()
        setupViews()
    }

    //请求验证码
    private fun requestPicCode() {
        // Cleared first so that a login tap made while the new captcha is loading, or after it
        // failed, is refused instead of sending an old token.
        picCode = null
        ApiClient.instance.create(ApiService::class.java).getPicCode()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<PicCode>() {
                    override fun onData(picCode: PicCode) {
                        this@LoginActivity.picCode = picCode
                        // The captcha image is fetched by its picToken, and the same token is sent
                        // later in the login request.
                        ImageLoader.loadImageWithLoading(this@LoginActivity, "http://api.example/api/lottery/user/picCode?picToken=${picCode.picToken}", findViewById(R.id.ivCode), findViewById(R.id.progressBar))
                    }

                    // On both error paths the placeholder background and spinner are removed.
                    // picCode stays null, so login stays blocked until a tap on the image requests
                    // a new captcha.
                    override fun showServerError(code: Int, msg: String) {
                        super.showServerError(code, msg)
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

    private fun setupViews() {

        //点击 ===> 去注册
        ViewUtils.onClick(findViewById<Button>(R.id.btnSignUp)) {
            // The request code 4096 is matched in onActivityResult to close this screen when
            // sign-up succeeds.
            SignUpActivity.start(this, 4096)
        }

        //点击 ===> 登录
        RxView.clicks(findViewById<Button>(R.id.btnDoLogin)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Only the first tap in any two-second window reaches this point, so a double tap
            // cannot send two logins.
            AppMetaUtils.hideKeyboard(this@LoginActivity, findViewById<Button>(R.id.btnDoLogin))
            if (this@LoginActivity.picCode == null) {
                showShort("验证码错误")
                return@subscribe
            }
            val error = validateForm()
            if (StringUtils.isNotEmpty(error)) {
                showShort(error)
                return@subscribe
            }
            // The null case returned above, so picCode!! here holds the token of the last captcha
            // received.
            val loginRequest = LoginRequest(etUserName.text.toString(), etUserPwd.text.toString(), etCode.text.toString(), picCode!!.picToken)
            login(loginRequest)
        }

        //刷新验证码
        RxView.clicks(findViewById<ImageView>(R.id.ivCode)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            requestPicCode()
            // The spinner is shown again while the new captcha loads; requestPicCode has already
            // cleared picCode.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }

        //用户名默认 ===> 注册的手机号
        val phone = UserSession.instance.phone
        // Prefills the username with the phone value, which login saves from the username typed at
        // the last successful login.
        etUserName.setText(phone)

        val rootView = findViewById<LinearLayout>(R.id.rootView)
        val btnDoLogin = findViewById<Button>(R.id.btnDoLogin)
        keepButtonVisible(rootView, btnDoLogin)
    }

    /**
     * Returns the message of the first rule that fails, or an empty string when all pass. Length
     * ranges are inclusive: a 4-character username and a 20-character password pass, while 3 and
     * 21 characters fail. The captcha only has to be non-empty.
     */
    private fun validateForm(): String {
        return if (etUserName.text.toString().length !in 4..16) {
            "请输入正确格式的用户名"
        } else if (etUserPwd.text.toString().length !in 6..20) {
            "请输入正确格式的密码"
        } else if (StringUtils.isEmpty(etCode.text.toString())) {
            "请输入验证码"
        } else {
            ""
        }
    }

    private fun login(loginReq: LoginRequest) {
        // The button stays disabled until hideLoading runs, so a second request cannot start from
        // it while this one is pending.
        btnDoLogin.isEnabled = false
        ApiClient.instance.create(ApiService::class.java).login(loginReq.username, loginReq.password, loginReq.imgCode, loginReq.picToken)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<LoginResult>(this@LoginActivity) {
                    override fun onData(result: LoginResult) {
                        UserSession.instance.setUser(result)
                        // The username is saved as the phone so the next visit prefills it.
                        UserSession.instance.setPhone(loginReq.username)
                        showShort("登录成功")
                        // RESULT_OK tells a caller that used the request-code start that the user
                        // is now logged in.
                        this@LoginActivity.setResult(Activity.RESULT_OK)
                        this@LoginActivity.onBackPressed()
                    }

                    override fun showServerError(code: Int, msg: String) {
                        // Code 502 only reloads the captcha and shows no message; any other code
                        // shows the server message.
                        if (code == 502) {
                            requestPicCode()
                        } else {
                            showShort(msg)
                        }
                    }

                    override fun hideLoading() {
                        btnDoLogin.isEnabled = true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful sign-up counts as a login for this screen's caller, so RESULT_OK is passed
        // on and the screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 4096) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; this
            // variant gets no result back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private fun keepButtonVisible(root: View, button: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener(LoginLayoutListener(root, button))
    }
}
