/*
 * Lists bank names in a dialog and hands the tapped bank's entry to the listener.
 */
package com.talviren.ssczlib.module.chongzhi.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.talviren.ssczlib.model.BankListResult

/**
 * 选择转账的银行
 */
class SelectBankDialog : DialogFragment() {

    private var banks: List<BankListResult.BankBean> = emptyList()
    private var listener: OnBankSelectListener? = null

    /**
     * Names are mapped from banks in order, so the tapped index picks the matching bank; context
     * must be attached, or the !! throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(context!!)
                .setTitle("请选择银行")
                .setItems(banks.map { it.name }.toTypedArray()) { _, which -> listener?.onSelect(banks[which]) }
                .create()

    interface OnBankSelectListener {
        fun onSelect(selectBank: BankListResult.BankBean)
    }

    companion object {
        /**
         * Sets the list and the listener as fields and returns the dialog without showing it.
         */
        fun showBanks(list: List<BankListResult.BankBean>, listener: OnBankSelectListener) = SelectBankDialog().apply {
            banks = list
            this.listener = listener
        }
    }
}
