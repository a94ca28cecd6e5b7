/*
 * Shows a single-choice list of bank names. A tap reports the chosen index and bank to a listener,
 * then closes the dialog. newInstance fills the fields that onCreateDialog reads, so the dialog
 * has to be built through it.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.talviren.ttzclib.entity.rechargebeans.DrawMoneyOfBankList;

import java.util.List;

/**
 * 从列表中选一家银行
 */
public class BankPickerDialog extends DialogFragment {
    private List<DrawMoneyOfBankList.BankTypeBean> banks;
    private OnBankPickedListener listener;
    /**
     * This item is checked when the list opens; -1 leaves none checked.
     */
    private int selectedIndex;

    public interface OnBankPickedListener {
        void onBankPicked(int index, DrawMoneyOfBankList.BankTypeBean bankType);
    }

    public static BankPickerDialog newInstance(List<DrawMoneyOfBankList.BankTypeBean> banks, OnBankPickedListener listener, int selectedIndex) {
        BankPickerDialog dialog = new BankPickerDialog();
        dialog.banks = banks;
        dialog.listener = listener;
        dialog.selectedIndex = selectedIndex;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // names keeps the order of banks, so the index AlertDialog passes back picks the same bank
        // from the list.
        String[] names = new String[banks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = banks.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so newInstance needs a
                        // non-null listener; the dialog closes after the callback returns.
                        listener.onBankPicked(which, banks.get(which));
                        dismiss();
                    }
                })
                .create();
    }
}
