/*
 * Runs the withdrawal screen: when the cached withdrawal-password flag is unset it first opens
 * DrawMoneyPassWordActivity with request code 200, and every onStart reloads the user's bank cards
 * and bank types from the server. The user taps a card, types an amount and presses next. That
 * path may show a one-time phone-binding prompt and then a password dialog whose callback sends
 * the withdraw request. Adding a withdrawal method through DrawMoneyMessageDialog reports back via
 * onMessage, which reloads the list. Both network calls deliver on the main thread and are
 * disposed when the activity is destroyed.
 */
package com.talviren.ttzclib.module.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.talviren.commonlib.base.AppConfig;
import com.talviren.commonlib.base.BaseActivity;
import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.entity.http.HttpRootResult;
import com.talviren.ttzclib.entity.rechargebeans.DrawMoneyOfBankList;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.recharge.adapters.BankCardAdapter;
import com.talviren.ttzclib.module.recharge.api.RechargeApi;
import com.talviren.ttzclib.module.recharge.mycustomview.DrawMoneyMessageDialog;
import com.talviren.ttzclib.module.recharge.mycustomview.HintBindingPhoneDialog;
import com.talviren.ttzclib.module.recharge.mycustomview.InputDrawMoneyPwdDialog;
import com.talviren.ttzclib.module.recharge.mycustomview.ListViewInScrollView;
import com.talviren.ttzclib.module.usercenter.activity.WithdrawalRecordActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the DrawMoneyMessageDialog listener so the add-method dialog can report its outcome
 * here through onMessage.
 */
public class DrawMoneyActivity extends BaseActivity implements DrawMoneyMessageDialog.DrawMoneyResultListener {

    /**
     * 选择提款方式布局
     */

    @BindView(R.id.addWay)
    TextView addWay;

    /**
     * 选择的银行卡
     */
    private DrawMoneyOfBankList.BankListBean selectedBank;

    @BindView(R.id.lv_bank_card_info)
    ListViewInScrollView lv_bank_card_info;
    @BindView(R.id.et_draw_money)
    EditText et_draw_money;
    @BindView(R.id.tvTitle_007)
    TextView tvTitle_007;
    @BindView(R.id.draw_money_btn_next)
    Button draw_money_btn_next;
    /**
     * Latest bank-info response, null until the first load returns data; it is read again when
     * prefilling the account holder name for the add-method dialog.
     */
    private DrawMoneyOfBankList bankInfo;
    /**
     * Cleared and refilled on each successful load; while it is empty the add-method button only
     * shows a "please wait" toast.
     */
    private List<DrawMoneyOfBankList.BankTypeBean> bankTypes = new ArrayList<>();

    /**
     * 已经提示绑定手机号码
     */
    private boolean bindingPromptShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The password check runs before any data is loaded; onStart still fires afterwards, so
        // the bank list loads behind the password screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_money);
        ButterKnife.bind(this);
        if (!hasDrawPassword()) {
            Intent intent = new Intent(this, DrawMoneyPassWordActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from the password screen, a dialog-launched screen
        // or the background reloads the cards and hides the amount cursor again.
        initViews();
    }

    private void initViews() {
        tvTitle_007.setText(AppConfig.INSTANCE.getAppTitle());
        //禁止显示光标
        et_draw_money.setCursorVisible(false);
        loadBankInfo();
    }

    /**
     * 加载银行卡
     */
    private void loadBankInfo() {
        // Fetches the bank cards and bank types; observed on the main thread so the callbacks can
        // touch views directly.
        ApiClient.instance.createService(RechargeApi.class)
            .getBankInfo()
            .compose(RxSchedulers.provider.ioToMain())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new HttpObserver<DrawMoneyOfBankList>() {

                // Left empty because all handling happens in onResult, which also receives the
                // wrapper.
                @Override
                public void onData(DrawMoneyOfBankList data) { }

                @Override
                public void onResult(HttpRootResult<DrawMoneyOfBankList> result) {
                    super.onResult(result);
                    // If the response carries no data, nothing below runs: the old list, bank
                    // types and addWay visibility all stay as they were.
                    bankInfo = result.getData();
                    if (bankInfo != null) {
                        List<DrawMoneyOfBankList.BankListBean> bankListBean = bankInfo.getBankList();
                        bankTypes.clear();
                        bankTypes.addAll(bankInfo.getBankType());
                        // A new adapter is built for each load, so its highlighted row starts
                        // fresh.
                        showBankList(bankListBean);
                        addWay.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    /**
     * 显示银行卡列表
     *
     * @param dataList 银行卡信息
     */
    private void showBankList(List<DrawMoneyOfBankList.BankListBean> dataList) {
        BankCardAdapter adapter = new BankCardAdapter(dataList);
        lv_bank_card_info.setAdapter(adapter);
        lv_bank_card_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter highlights the row; selectedBank keeps the bean whose id and bank id
                // are later sent with the withdraw request.
                adapter.select(position);
                selectedBank = (DrawMoneyOfBankList.BankListBean) adapter.getItem(position);
            }
        });
    }

    /**
     * One handler serves the add-method link, the amount field, the back arrow and the next
     * button, told apart by view id.
     */
    @OnClick({R.id.tv_add_drawmoney_way,
        R.id.et_draw_money,
        R.id.iv_back_title_007,
        R.id.draw_money_btn_next})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add_drawmoney_way/*添加提款方式*/) {
            // Empty until a load has returned bank types, or when the server returned an empty
            // type list.
            if (bankTypes.size() == 0) {
                ToastUtils.instance.showShort("数据请求中，请稍后");
            } else {
                //弹出输入框
                DrawMoneyMessageDialog dialog = DrawMoneyMessageDialog.newInstance(this);
                Bundle bundle = new Bundle();
                // bankTypes is an ArrayList, which implements Serializable, so the cast succeeds.
                bundle.putSerializable("bankTypeBeans", (Serializable) bankTypes);
                if (bankInfo != null && bankInfo.getBankList() != null && bankInfo.getBankList() != null && bankInfo.getBankList().size() > 0) {
                    // Prefilled only when at least one card exists, using the holder name of the
                    // first card in the list.
                    bundle.putString("username", bankInfo.getBankList().get(0).getUsername());//银行的户主填写为提款账号
                }
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "");
            }
        } else if (id == R.id.et_draw_money/*输入框*/) {
            // The cursor shows only after the field is tapped; initViews hides it again on the
            // next onStart.
            et_draw_money.setCursorVisible(true);
        } else if (id == R.id.iv_back_title_007/*返回按钮*/) {
            finish();
        } else if (id == R.id.draw_money_btn_next/*下一步*/) {
            // Checks run in this order: password flag, non-blank amount, selected card, phone
            // binding; the first one that fails shows its toast or redirect and stops.
            if (hasDrawPassword()) {
                //有提款密码，继续
                String amount = et_draw_money.getText().toString();
                // The amount is not parsed here: "  " is rejected as blank, while any other text,
                // for example "12.5", is passed on as a string.
                if (TextUtils.isEmpty(amount.trim())) {
                    ToastUtils.instance.showShort("请填写您要提款的金额");
                } else {
                    //判断是否选择了银行卡
                    if (selectedBank == null) {
                        ToastUtils.instance.showShort("请选择一张银行卡");
                    } else {
                        if (AccountManager.instance.isPhoneBound()) {
                            showPasswordDialog(amount);
                        } else if (!bindingPromptShown) {

                            // Set before the dialog shows, so a later tap in the same activity
                            // instance skips the prompt and goes straight to the password dialog;
                            // the flag is not saved anywhere, so a new instance prompts again.
                            bindingPromptShown = true;
                            //弹出绑定一个手机号提示
                            HintBindingPhoneDialog dialog = HintBindingPhoneDialog.newInstance(new HintBindingPhoneDialog.BindingPhoneListener() {
                                @Override
                                public void onPhoneBound(String phone) {
                                    ToastUtils.instance.showShort("成功绑定手机号码");
                                    AccountManager.instance.setPhoneBound(true);
                                }

                                @Override
                                public void onDismissed() {
                                    // The password dialog opens when the prompt is dismissed,
                                    // whether or not a phone was bound.
                                    showPasswordDialog(amount);
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "");
                        } else {
                            showPasswordDialog(amount);
                        }
                    }
                }
            } else {
                // Same redirect as in onCreate, using request code 200, which onActivityResult
                // handles.
                Intent intent = new Intent(this, DrawMoneyPassWordActivity.class);
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    public void onMessage(String msg) {
        // The toast shows the dialog's message, and the reload then brings in any card that was
        // just added.
        ToastUtils.instance.showShort(msg);
        loadBankInfo();
    }

    /**
     * Sends the amount to the dialog in its arguments under "balance"; the card id and bank id are
     * read from selectedBank only when the password is entered.
     */
    private void showPasswordDialog(final String balance/*提款金额*/) {
        InputDrawMoneyPwdDialog dialog = InputDrawMoneyPwdDialog.newInstance(new InputDrawMoneyPwdDialog.PwdInputListener() {
            @Override
            public void onPasswordEntered(String password/*用户输入密码*/) {
                ApiClient.instance.createService(RechargeApi.class)
                    .withdraw(balance,
                        password,
                        selectedBank.getId(),
                        selectedBank.getBankId())
                    .compose(RxSchedulers.provider.ioToMain())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpObserver<Object>() {
                        @Override
                        public void onResult(HttpRootResult<Object> result) {
                            super.onResult(result);
                            ToastUtils.instance.showShort(result.getMsg());
                            // Only code 200 opens the withdrawal record screen and closes this
                            // one; any other code just shows the server message.
                            if (result.getCode() == 200) {
                                startActivity(new Intent(DrawMoneyActivity.this, WithdrawalRecordActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onData(Object data) {
                        }
                    });
            }
        });
        Bundle data = new Bundle();
        data.putString("balance", balance);
        dialog.setArguments(data);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 拥有提款密码
     */
    private boolean hasDrawPassword() {
        // Reads the cached flag in AccountManager, which DrawMoneyPassWordActivity sets to true
        // after a successful save.
        return AccountManager.instance.isCoinPasswordSet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not read; whether a password now exists is decided from the cached
        // flag alone.
        if (requestCode == 200) {
            if (requestCode == 200) {
                //设置密码页面返回
                if (!hasDrawPassword()) {
                    finish();
                }
                //重新请求数据
                loadBankInfo();
            }
        }
    }

    /**
     * 快捷启动界面用
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // Convenience entry point that starts this screen from the given context with no extras.
        Intent intent = new Intent(context, DrawMoneyActivity.class);
        context.startActivity(intent);
    }
}
