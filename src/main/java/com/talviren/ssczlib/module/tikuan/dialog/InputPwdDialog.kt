/*
 * Asks for a six-character password and submits a withdrawal of a given balance to a given card.
 * newInstance stores balance and cardid in the arguments, and the two properties read them back on
 * each access. The confirm button checks the password and then calls withdraw, bound to the host
 * TiKuanActivity's lifetime. The dialog closes after a success and also after a server error.
 */
package com.talviren.ssczlib.module.tikuan.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.toast.showShort as showToast
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import kotlinx.android.synthetic.main.s_dialog_input_pwd.*

class InputPwdDialog : DialogFragment() {

    // Both are read from the arguments that newInstance sets, so a dialog the system recreates
    // keeps them, and are sent unchanged to withdraw.
    val balance: String get() = arguments!!.getString("balance")!!
    // A fragment built without newInstance has no such arguments, so the first read of either
    // property throws.
    val cardid: String get() = arguments!!.getString("cardid")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.s_dialog_input_pwd, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ivClose.setOnClickListener { dismiss() }
        btnQuXiao.setOnClickListener { dismiss() }
        btnQueDing.setOnClickListener {
            val pwd = pivPwd.text.toString()
            // Only blankness and length are checked. "12 456" passes as any six characters, while
            // six spaces have length 6 but are empty after trimming, so they are rejected.
            if (TextUtils.isEmpty(pwd.trim()) || pwd.length != 6) {
                ToastUtils.instance.showShort("密码格式有误")
                return@setOnClickListener
            }

            ApiClient.instance.create(ApiService::class.java)
                .withdraw(balance, cardid, pwd)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose((activity as TiKuanActivity).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<Any>(activity!!, false) {
                    override fun onData(value: Any) {
                        showToast("提交成功")
                        dismiss()
                    }

                    // The base error handling runs first and the dialog then closes, so a rejected
                    // password leaves no open dialog for a retry.
                    override fun showServerError(errorCode: Int, msg: String) {
                        super.showServerError(errorCode, msg)
                        dismiss()
                    }
                })


        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val dm = DisplayMetrics()
            // As in AddBankCardDialog, the width is 95% of the screen width, so 720 px gives 684,
            // and the height wraps the content.
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // 设置dialog宽度
            window.setLayout((dm.widthPixels * 0.95).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object Factory {
        fun newInstance(balance: String, cardid: String): InputPwdDialog {
            return InputPwdDialog().apply {
                arguments = Bundle().apply {
                    putString("balance", balance)
                    putString("cardid", cardid)
                }
            }
        }
    }

}
