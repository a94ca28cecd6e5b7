/*
 * Asks for a phone number, sends it with RechargeApi.toTelNum, and hands the server's message to a
 * BindingPhoneListener. While a listener is set, any reply closes the dialog whatever its code.
 * Every dismiss, whether from a cancel tap or after a reply, also calls onDismissed, so after a
 * reply the listener sees onPhoneBound followed by onDismissed. The listener is set only by
 * newInstance.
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
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.entity.http.HttpRootResult;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.module.recharge.api.RechargeApi;

public class HintBindingPhoneDialog extends DialogFragment {

    @BindView(R.id.et_binding_phone_number)
    EditText et_binding_phone_number;
    /**
     * When null, replies are ignored, the dialog stays open, and dismiss skips onDismissed.
     */
    BindingPhoneListener listener;


    public static HintBindingPhoneDialog newInstance(BindingPhoneListener listener) {
        HintBindingPhoneDialog hintBindingPhoneDialog = new HintBindingPhoneDialog();
        hintBindingPhoneDialog.listener = listener;
        return hintBindingPhoneDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hint_binding_phone, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Layout is applied in onResume, so the 7/8 width is set again on each resume. On a
        // 1080-pixel-wide display it is 1080 * 7 / 8 = 945 pixels, with integer division dropping
        // any remainder.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dialog 宽度为屏幕宽度的7/8，高度自适应
        window.setLayout(((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 7 / 8,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then onDismissed fires for every close path, including the one
        // after a reply.
        super.dismiss();
        if(null==listener){
            return;
        }

        listener.onDismissed();
    }

    @OnClick({R.id.btn_binding_phone_cancle,R.id.btn_binding_phone_sure})
    public void onClick(View view){
        int i = view.getId();
        if (i == R.id.btn_binding_phone_cancle) {
            dismiss();

        } else if (i == R.id.btn_binding_phone_sure) {
            String phoneNumber = et_binding_phone_number.getText().toString();

            // Only an empty string is rejected; spaces or a malformed number are sent as typed.
            if(TextUtils.isEmpty(phoneNumber)){
                ToastUtils.INSTANCE.showShort("请输入您的手机号码");
                return;
            }

            ApiClient.INSTANCE.createService(RechargeApi.class).toTelNum(phoneNumber)
                    .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                    .subscribe(new HttpObserver<Object>(this.getContext(), true) {
                        @Override
                        public void onResult(HttpRootResult<Object> result) {
                            super.onResult(result);
                            if(null==listener){
                                return;
                            }

                            // The message is passed on and the dialog closed whatever code the
                            // reply carries.
                            listener.onPhoneBound(result.getMsg());
                            dismiss();
                        }

                        @Override
                        public void onData(Object data) {
                        }
                    });


        }
    }


    public interface BindingPhoneListener{
        void onPhoneBound(String msg);
        void onDismissed ();
    }
}
