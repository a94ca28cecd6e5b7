/*
 * Logs a user in with a username, a password and an image captcha. onCreate first fetches a
 * captcha and keeps its id in verificationCode, then wires the views. A login tap is dropped when
 * no captcha is held or the input fails validation; otherwise it posts the credentials with the
 * JPush registration id and two manifest meta-data values. Success saves the user and returns
 * RESULT_OK. A sign-up that comes back with RESULT_OK also closes this screen with RESULT_OK. A
 * layout listener scrolls the root so the login button stays above the soft keyboard.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import cn.jpush.android.api.JPushInterface
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.AppMetaUtils
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.StringUtils
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.UserApi
import com.talviren.ttzclib.entity.account.LoginReq
import com.talviren.ttzclib.entity.account.UserInfo
import com.talviren.ttzclib.entity.account.VerificationCodeResp
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.image.GlideImageLoader
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.module.chessgames.ChangeNetEnvActivity
import kotlinx.android.synthetic.main.activity_login_activty.*
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {

    /**
     * Both launchers call AccountManager.logout() before opening the screen.
     * FLAG_ACTIVITY_NEW_TASK lets start be called from a non-activity Context, while
     * startForResult needs an Activity to receive the result.
     */
    companion object LoginLauncher {
        fun start(context: Context) {
            AccountManager.logout()
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Lets Java callers write LoginActivity.startForResult without naming the companion.
         */
        @JvmStatic
        fun startForResult(context: Activity, requestCode: Int) {
            AccountManager.logout()
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_activty)
        loadCaptcha()
        initViews()
    }

    /**
     * Holds the captcha currently shown; its id is sent with the typed code.
     */
    private var verificationCode: VerificationCodeResp? = null
    /**
     * The field is cleared before the request, so a login tapped during a reload is refused
     * instead of being sent with the old id.
     */
    private fun loadCaptcha() {
        //当前使用的验证码
        verificationCode = null
        //加载验证码
        ApiClient
                .createService(UserApi::class.java)
                .getCaptcha()
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<VerificationCodeResp>() {
                    // value.url is drawn into ivCode, and progressBar is handed to the loader.
                    override fun onData(value: VerificationCodeResp) {
                        verificationCode = value
                        GlideImageLoader.loadWithLoadingView(
                                this@LoginActivity, value.url, ivCode, progressBar)
                    }

                    // Both failure paths undo the loading background and spinner that the ivCode
                    // click turned on.
                    override fun showError(errorCode: Int, msg: String) {
                        super.showError(errorCode, msg)
                        ivCode.setBackgroundResource(android.R.color.transparent)
                        progressBar.visibility = View.GONE
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ivCode.setBackgroundResource(android.R.color.transparent)
                        progressBar.visibility = View.GONE
                    }
                })
    }

    private fun initViews() {
        //注册页面的请求码
        ViewUtils.onClick(btnSignUp) {
            // 4096 must match the request code checked in onActivityResult.
            SignUpActivity.startForResult(this@LoginActivity, 4096)
        }
        // throttleFirst passes only the first tap in each 2-second window, so a quick double tap
        // sends one login.
        RxView.clicks(btnDoLogin)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    if (verificationCode == null) {
                        showShort("验证码错误")
                        return@subscribe
                    }
                    val error = validateInput()
                    if (StringUtils.isNotEmpty(error)) {
                        showShort(error)
                        return@subscribe
                    }
                    val userName = etUserName.text.toString()
                    val userPwd = etUserPwd.text.toString()
                    val code = etCode.text.toString()
                    // The !! depends on the null check at the top of this handler.
                    val id = verificationCode!!.id
                    submitLogin(LoginReq(userName, userPwd, code, id))
                }
        // Tapping the image fetches a new captcha and shows the loading state, which the failure
        // callbacks reset.
        RxView.clicks(ivCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    loadCaptcha()
                    ivCode.setBackgroundResource(R.color.verification_code_bg)
                    progressBar.visibility = View.VISIBLE
                }
        // Prefills the username field with the phone value stored by AccountManager.
        val lastUserName = AccountManager.getPhone()
        etUserName.setText(lastUserName)
        keepButtonVisible(rootView, btnDoLogin)

        ViewUtils.onClick(tvChangeNetLine) { ChangeNetEnvActivity.start(this) }
    }

    /**
     * Returns the message for the first rule that fails, or "" when all pass. The when stops at
     * its first match, so the username "abc" (length 3, outside 4..16) reports only the username
     * error, even if the password is also too short.
     */
    private fun validateInput(): String {
        var error = ""
        when {
            etUserName.text.toString().length !in 4..16 -> error = "请输入正确格式的用户名"
        //密码最短6位，最长20位
            etUserPwd.text.toString().length !in 6..20 -> error = "请输入正确格式的密码"
            StringUtils.isEmpty(etCode.text.toString()) -> error = "请输入验证码"
        }
        return error
    }

    private fun submitLogin(req: LoginReq) {
        // The button is disabled before the request, and onFinish enables it again whatever the
        // outcome.
        AppMetaUtils.hideKeyboard(this, btnDoLogin)
        btnDoLogin.isEnabled = false

        // The registration id is sent with the JPUSH_APPKEY and M_SECRET meta-data read from the
        // manifest.
        val jPushId = JPushInterface.getRegistrationID(application)
        ApiClient
                .createService(UserApi::class.java)
                .login(req.username, req.password, req.code, req.id, AppMetaUtils.getMetaData(this,"JPUSH_APPKEY"),AppMetaUtils. getMetaData(this,"M_SECRET"), jPushId)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<UserInfo>(this) {
                    override fun onData(value: UserInfo) {
                        AccountManager.saveUser(value)
                        showShort("登录成功")
                        // The result is set before leaving, so a caller of startForResult receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }

                    override fun showError(errorCode: Int, msg: String) {
                        // Error 502 only loads a new captcha and shows no message; every other
                        // code is shown as a toast.
                        if (errorCode == 502) {
                            loadCaptcha()
                        } else {
                            showShort(msg)
                        }
                    }

                    override fun onFinish() {
                        btnDoLogin.isEnabled = true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from request 4096, the sign-up screen, closes this screen and passes
        // RESULT_OK on.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4096) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Runs on every global layout of root. rect.bottom is the lowest visible pixel above the
     * keyboard, and adding scrollY turns the button's window position back into its unscrolled
     * position. Example: the button's top is at 900 with height 100, and the keyboard lifts the
     * visible bottom to 800, so overlap is 200 and the root scrolls up 200. On the next pass, 700
     * + 200 + 100 − 800 still gives 200. When the keyboard hides and the bottom returns to 1600,
     * overlap goes negative and the scroll resets to 0.
     */
    private fun keepButtonVisible(root: View, btn: View) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                root.getWindowVisibleDisplayFrame(rect)
                val location = IntArray(2)
                btn.getLocationInWindow(location)
                //让按钮保持在软键盘上方
                val overlap = location[1] + root.scrollY + btn.height - rect.bottom
                root.scrollTo(0, maxOf(overlap, 0))
            }
        }
        val vto = root.viewTreeObserver
        vto.addOnGlobalLayoutListener(listener)
    }

}
