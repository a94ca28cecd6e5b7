/*
 * Bank chooser over TiKuanActivity.bankItems, with no arguments. create() hands it the bank
 * TextView and the other-bank row, which a tap updates, and the chosen index goes to the shared
 * selectedIndex.
 */
package com.talviren.ssczlib.module.tikuan.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity

/**
 * 选择开户银行(TiKuanActivity.bankItems)；选"其他银行"时显示开户行输入行
 */
class BankPickerDialog : DialogFragment() {

    private lateinit var tvBank: TextView
    private lateinit var otherBankRow: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(context!!)
                .setItems(TiKuanActivity.bankItems.map { it.bankName }.toTypedArray()) { _, which ->
                    selectedIndex = which
                    val bank = TiKuanActivity.bankItems[which]
                    tvBank.text = bank.bankName
                    // The row shows for the bank named 其他银行 or with code -1, and is hidden for
                    // every other bank.
                    otherBankRow.visibility = if ("其他银行" == bank.bankName || "-1" == bank.bankCode) View.VISIBLE else View.GONE
                }
                .create()

    companion object {
        // A companion field, so all dialogs share one value and it outlives each of them.
        var selectedIndex = 0

        fun create(tvBank: TextView, otherBankRow: View) = BankPickerDialog().apply {
            this.tvBank = tvBank
            this.otherBankRow = otherBankRow
        }
    }
}
