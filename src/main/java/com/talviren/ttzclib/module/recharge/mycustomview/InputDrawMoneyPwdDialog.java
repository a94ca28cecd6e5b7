/*
 * Shows the withdrawal amount from the "balance" argument and collects a six-character password
 * through PasswordInputView, handing it to a PwdInputListener and then closing. No request is made
 * here; what happens with the password is up to the listener. Cancel and the close icon dismiss
 * without calling the listener. A dialog started without a listener closes itself in onStart.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;

public class InputDrawMoneyPwdDialog extends DialogFragment {

    @BindView(R.id.tv_money_number)
    TextView tv_money_number;
    @BindView(R.id.piv_password)
    PasswordInputView piv_password;

    /**
     * Set only by newInstance. onStart treats null as the sign that the dialog cannot continue.
     */
    PwdInputListener listener;


    public static InputDrawMoneyPwdDialog newInstance(PwdInputListener listener) {
        InputDrawMoneyPwdDialog inputDrawMoneyPwdDialog = new InputDrawMoneyPwdDialog();
        inputDrawMoneyPwdDialog.listener = listener;
        return inputDrawMoneyPwdDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_draw_money, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Applied on every resume; the width is the display width times 7, divided by 8 in integer
        // arithmetic.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dialog 宽度为屏幕宽度的7/8，高度自适应
        window.setLayout(((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 7 / 8,ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onStart() {
        super.onStart();
        // A dialog the system recreates has lost its listener, and the screen the card it was
        // for, so it closes; the user picks the card and taps next again.
        if (listener == null) {
            dismiss();
            return;
        }
        // The amount is shown exactly as the caller's string. getArguments() must be set before
        // the dialog starts.
        String amount = getArguments().getString("balance");
        tv_money_number.setText(amount);
    }


    @OnClick({R.id.btn_input_pwd_cancle, R.id.btn_input_pwd_sure,R.id.iv_input_close})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_input_pwd_cancle || i == R.id.iv_input_close) {
            dismiss();
        } else if (i == R.id.btn_input_pwd_sure) {
            String pwd = piv_password.getText().toString();
            // Rejects blank input and any length other than 6. Six spaces fail the trim check,
            // while "12 345" passes because only the length is counted.
            if (TextUtils.isEmpty(pwd.trim()) || pwd.length() != 6) {
                ToastUtils.INSTANCE.showShort("密码格式有误");
                return;
            }

            // The password goes to the listener before dismiss. Neither the cancel tap nor the
            // close icon reaches this call.
            listener.onPasswordEntered(pwd);
            dismiss();

        }
    }


    public interface PwdInputListener {
        void onPasswordEntered(String password);
    }
}
