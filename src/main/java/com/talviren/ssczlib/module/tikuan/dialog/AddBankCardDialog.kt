/*
 * Shows a form for adding a bank card and sends it to the server. The bank is read from the shared
 * TiKuanActivity.bankItems list at BankPickerDialog.selectedIndex, and the holder name and card
 * number come from text fields. onViewCreated fills the bank label and shows the manual
 * branch-name row for the "other bank" entry, and tapping the label opens BankPickerDialog.
 * onConfirmClicked reads the same index again, checks the three inputs and calls addBankCard. On
 * success it notifies a listener and closes. The host must be a TiKuanActivity, and it must
 * implement AddWayListener when no callback was passed.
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
import kotlinx.android.synthetic.main.s_dialog_add_bank_card.*

class AddBankCardDialog : DialogFragment() {

    // Assigned only by newInstance; onData calls it after a successful add. A dialog the system
    // recreates has none and tells its host activity instead.
    private var chengGongCallBack: AddWayListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.s_dialog_add_bank_card, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The index is shared rather than owned by this dialog, so the label shows whatever was
        // last picked; an index outside bankItems throws here.
        val bank = TiKuanActivity.bankItems[BankPickerDialog.selectedIndex]
        tvBank.text = bank.bankName
        // The row appears when the entry's name is "其他银行" or its code is "-1", the same test
        // onConfirmClicked uses to choose where bankName comes from.
        rlOtherBank.visibility = if ("其他银行" == bank.bankName || "-1" == bank.bankCode) View.VISIBLE else View.GONE

        tvBank.setOnClickListener {
            // The picker gets the bank label and the branch row, and it lives in this dialog's
            // child fragment manager.
            BankPickerDialog.create(tvBank, rlOtherBank)
                .show(childFragmentManager, "")
        }
        btnQueDing.setOnClickListener {
            onConfirmClicked()
        }
        btnQuXiao.setOnClickListener { dismiss() }
        ivClose.setOnClickListener { dismiss() }
    }

    private fun onConfirmClicked() {
        // The index is read again here, not cached from onViewCreated, so the value current at
        // confirm time is used.
        val selectBankNameAndCode = TiKuanActivity.bankItems[BankPickerDialog.selectedIndex]
        val bankCode = selectBankNameAndCode.bankCode
        // 其他银行时使用手动输入的开户行名称
        val bankName = if ("其他银行" == selectBankNameAndCode.bankName || "-1" == selectBankNameAndCode.bankCode) {
            tvKaiHuBank.text.toString()
        } else {
            selectBankNameAndCode.bankName
        }
        val name = draw_money_tv_name_people.text.toString()
        val card = draw_money_card_number.text.toString()

        // Checks run in order: name, then card number, then bank name. The first field that is
        // blank after trimming stops with a toast and no request, but the untrimmed text is what
        // gets sent.
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtils.instance.showShort("请输入持卡人姓名")
            return
        }
        if (TextUtils.isEmpty(card.trim())) {
            ToastUtils.instance.showShort("请输入银行卡号")
            return
        }
        if (TextUtils.isEmpty(bankName.trim())) {
            ToastUtils.instance.showShort("请输入开户行名称")
            return
        }

        // bindUntilEvent ends the subscription when the host activity is destroyed, so onData
        // cannot run after that. The cast throws if the host is not a TiKuanActivity.
        ApiClient.instance.create(ApiService::class.java)
            .addBankCard(bankCode, name, card, bankName)
            .compose(RxSchedulers.SchedulerProvider.applySchedulers())
            .compose((activity as TiKuanActivity).bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ResultSubscriber<Any>(context!!, false) {
                // Without a callback from newInstance, this casts the host activity to
                // AddWayListener, which throws if the host does not implement it.
                override fun onData(value: Any) {
                    showToast("添加成功!")
                    (chengGongCallBack ?: activity as AddWayListener).onCompleted()
                    dismiss()
                }
            })

    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val dm = DisplayMetrics()
            // The width is 95% of the screen width in pixels, so a 1080 px screen gives 1026, and
            // the height wraps the content; dialog?.run skips this when there is no dialog.
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // 设置dialog宽度
            window.setLayout((dm.widthPixels * 0.95).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    interface AddWayListener {
        fun onCompleted()
    }

    companion object Factory {
        fun newInstance(chengGongCallBack: AddWayListener): AddBankCardDialog {
            return AddBankCardDialog().apply {
                this@apply.chengGongCallBack = chengGongCallBack
            }
        }
    }

}
