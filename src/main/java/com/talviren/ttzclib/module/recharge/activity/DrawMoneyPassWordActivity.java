/*
 * Lets the user set a withdrawal password: both fields must contain exactly six letters or digits
 * and must match before anything is submitted. The request sends both values; on server code 200
 * it marks AccountManager's password flag as set and closes. Result code 200 is set as soon as the
 * screen is created, so the caller gets it however the screen is left and has to check the flag
 * itself.
 */
package com.talviren.ttzclib.module.recharge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.talviren.commonlib.base.BaseActivity;
import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.entity.http.HttpRootResult;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.recharge.api.RechargeApi;

/**
 * 设置提款密码
 */

public class DrawMoneyPassWordActivity extends BaseActivity {

    @BindView(R.id.tvTitle_007)
    TextView tvTitle_007;
    @BindView(R.id.et_draw_money_password_2)
    EditText et_draw_money_password_2;
    @BindView(R.id.et_draw_money_password_1)
    EditText et_draw_money_password_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_money_pass_word);
        ButterKnife.bind(this);
        tvTitle_007.setText("设置密码");
        // Set up front, so pressing back also returns 200; DrawMoneyActivity relies on
        // hasDrawPassword rather than this code.
        setResult(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cursors are hidden on every start and shown again only when a field is tapped.
        hideCursors();
    }

    private void hideCursors() {
        et_draw_money_password_2.setCursorVisible(false);
        et_draw_money_password_1.setCursorVisible(false);
    }

    @OnClick({R.id.btn_set_password,
        R.id.et_draw_money_password_2,
        R.id.et_draw_money_password_1,
        R.id.iv_back_title_007})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_title_007/*标题返回按钮*/) {
            finish();
        } else if (id == R.id.btn_set_password/*提交密码*/) {
            submitNewPassword();
        } else if (id == R.id.et_draw_money_password_2/*输入框*/) {
            et_draw_money_password_2.setCursorVisible(true);
        } else if (id == R.id.et_draw_money_password_1/*输入框*/) {
            et_draw_money_password_1.setCursorVisible(true);
        }
    }

    private void submitNewPassword() {
        String password1 = et_draw_money_password_1.getText().toString();
        String password2 = et_draw_money_password_2.getText().toString();
        // Validation runs empty check, then format, then equality; "abc123" and "abc124" both pass
        // the format check and fail on equality.
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            ToastUtils.instance.showShort("密码不能为空");
        } else if (!password1.matches("^[0-9a-zA-Z]{6}") || !(password2.matches("^[0-9a-zA-Z]{6}"))
            || password1.length() != 6 || password2.length() != 6) {
            // Reached for input such as "abc12" (five characters) or "abc12!" (contains a symbol).
            ToastUtils.instance.showShort("密码只能是6位只能含有数字字母");
        } else if (!password1.equals(password2)) {
            ToastUtils.instance.showShort("两次输入的密码不正确");
        } else {
            // Both entries are sent, even though they are already known to be equal.
            ApiClient.instance.createService(RechargeApi.class)
                .setDrawPassword(password1, password2)
                .compose(RxSchedulers.provider.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<Object>(this, true) {
                    @Override
                    public void onData(Object data) { }

                    @Override
                    public void onResult(HttpRootResult<Object> result) {
                        super.onResult(result);
                        ToastUtils.instance.showShort(result.getMsg());
                        if (result.getCode() == 200) {
                            //设置密码成功
                            AccountManager.instance.setCoinPasswordSet(true);
                            finish();
                        }
                    }
                });
        }
    }
}
