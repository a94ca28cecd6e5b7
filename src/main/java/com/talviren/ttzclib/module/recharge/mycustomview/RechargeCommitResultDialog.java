/*
 * Shows the text stored under "content" in the fragment arguments, in an alert with one confirm
 * button that closes it. Without arguments the message is empty.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 显示参数"content"中的提示文字，点确定关闭
 */
public class RechargeCommitResultDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null button listener still closes the dialog, since AlertDialog dismisses on any
        // button tap.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments() == null ? "" : getArguments().getString("content"))
                .setPositiveButton("确定", null)
                .create();
    }
}
