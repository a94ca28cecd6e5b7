/*
 * Lets the user set a six-character withdrawal password by typing it twice, checking it on the
 * device and then sending both entries to the server. A caller opens the screen through start with
 * a request code. When a response arrives, the screen puts the response message into its intent
 * under valueMsgKey, returns result code 200, sets UserSession.isVerified to true and finishes.
 * Both input fields start with their cursors hidden, and a field shows its cursor once it is
 * clicked.
 */
package com.talviren.ssczlib.module.tikuan.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.ApiResponse
import com.talviren.ssczlib.module.chongzhi.activity.CZBaseActivity
import com.talviren.ssczlib.module.tikuan.dialog.MessageDialog
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.talviren.ssczlib.session.UserSession

/**
 * 注释:设置提款密码
 */
class SheZhiMiMaActivity : CZBaseActivity() {
    companion object {
        /**
         * Extra key under which the server's response message is handed back to the caller.
         */
        val valueMsgKey = "value_msg"

        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, SheZhiMiMaActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Nothing in this class assigns it, so it stays false and initView shows the reminder dialog
     * every time the screen opens.
     */
    private var hasPassword = false

    override fun getLayoutId(): Int = R.layout.s_activity_she_zhi_mi_ma

    override fun initView() {
        setTitleText("设置提款密码")
        if (!hasPassword) {
            MessageDialog.newInstance("您还没有设置提款密码，请先设置").show(supportFragmentManager, "")
        }
        val et_draw_money_password_2 = findViewById<EditText>(R.id.et_draw_money_password_2)
        // The cursors stay hidden until the user clicks a field, and the click listeners below
        // turn them back on.
        et_draw_money_password_2.setCursorVisible(false)
        val et_draw_money_password_1 = findViewById<EditText>(R.id.et_draw_money_password_1)
        et_draw_money_password_1.setCursorVisible(false)
        findViewById<Button>(R.id.btn_set_password).setOnClickListener {
            submitPassword()
        }
        findViewById<EditText>(R.id.et_draw_money_password_2).setOnClickListener {
            findViewById<EditText>(R.id.et_draw_money_password_2).setCursorVisible(true)
        }
        findViewById<EditText>(R.id.et_draw_money_password_1).setOnClickListener {
            findViewById<EditText>(R.id.et_draw_money_password_1).setCursorVisible(true)
        }
    }

    private fun submitPassword() {
        val pwd1 = findViewById<EditText>(R.id.et_draw_money_password_1).text.toString()
        val pwd2 = findViewById<EditText>(R.id.et_draw_money_password_2).text.toString()
        // The checks run in order: empty fields, then format, then equality, and each failure
        // stops with its own toast.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.show("密码不能为空")
            return
        }

        // matches() requires the whole string to fit the pattern, so only exactly six ASCII
        // letters or digits pass; for example "abc123" passes, while "abc12" and "abc12!" fail.
        if (Regex("^[0-9a-zA-Z]{6}").matches(pwd1) && Regex("^[0-9a-zA-Z]{6}").matches(pwd2) && pwd1.length == 6 && pwd2.length == 6) {

        } else {
            ToastUtils.show("密码只能是6位只能含有数字字母")
            return
        }

        if (pwd1 != pwd2) {
            ToastUtils.show("两次输入的密码不正确")
            return
        }

        // Both entries are sent, and the request is dropped if the activity is destroyed before it
        // completes.
        ApiClient.create(ApiService::class.java)
                .setDrawPassword(pwd1, pwd2)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<Any>(this, true) {
                    override fun onData(value: Any) {

                    }

                    // Completion is handled here rather than in onData: after the base handling,
                    // the message is shown and returned with result code 200, which TiKuanActivity
                    // compares against its own request code of 200.
                    override fun onResponse(response: ApiResponse<Any>) {
                        super.onResponse(response)
                        ToastUtils.show(response.msg)
                        intent.putExtra(valueMsgKey, response.msg)
                        setResult(200, intent)
                        UserSession.isVerified = true
                        finish()
                    }
                })
    }


}
