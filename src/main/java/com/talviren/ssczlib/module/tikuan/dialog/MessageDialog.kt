/*
 * Alert with one 确定 button showing a message. newInstance stores the message in arguments, which
 * Android restores when the fragment is recreated.
 */
package com.talviren.ssczlib.module.tikuan.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * 提示信息
 */
class MessageDialog : DialogFragment() {

    /**
     * Passing no listener still lets the button close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(context!!)
                .setMessage(arguments?.getString("message"))
                .setPositiveButton("确定", null)
                .create()

    companion object {
        fun newInstance(message: String) = MessageDialog().apply {
            arguments = Bundle().apply { putString("message", message) }
        }
    }
}
