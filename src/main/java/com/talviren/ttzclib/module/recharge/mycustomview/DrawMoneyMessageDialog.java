/*
 * Collects the card details for a withdrawal (bank, holder name, card number, branch), checks
 * them, and posts them with RechargeApi.toAddDraw, passing the server's message to a
 * DrawMoneyResultListener. The bank list comes from the "bankTypeBeans" argument plus an appended
 * "其它银行" entry. The optional "username" argument fills and locks the holder name. Both are read in
 * onStart, so arguments must be set before the dialog is shown. Two BankPickerDialog instances
 * pick the bank and the card type, writing their choice back into selectedBank, bankIndex and
 * bcIndex. The dialog closes itself after a code 200 reply or a cancel or close tap.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.entity.http.HttpRootResult;
import com.talviren.ttzclib.entity.rechargebeans.DrawMoneyOfBankList;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.module.recharge.api.RechargeApi;

import java.util.ArrayList;
import java.util.List;

public class DrawMoneyMessageDialog extends DialogFragment {

    @BindView(R.id.draw_money_tv_choise_bank)
    TextView draw_money_tv_choise_bank;//选择银行
    @BindView(R.id.draw_money_tv_bc)
    TextView draw_money_tv_bc;
    @BindView(R.id.draw_money_tv_name_people)
    EditText draw_money_tv_name_people;//持卡人姓名
    @BindView(R.id.draw_money_card_number)
    EditText draw_money_card_number;//卡号
    @BindView(R.id.et_zhihang)
    EditText et_zhihang;//支行
    @BindView(R.id.draw_money_btn_sure)
    Button draw_money_btn_sure;//确定
    @BindView(R.id.draw_money_btn_cancle)
    Button draw_money_btn_cancle;

    @BindView(R.id.kaihu_bank_name)
    TextView kaihu_bank_name;//开户银行

    @BindView(R.id.rl_other_bank)
    RelativeLayout rl_other_bank;

    /**
     * Index last picked in the card-type picker, handed back to BankPickerDialog so it opens on
     * that row. It only affects what is shown and is not sent with the request.
     */
    private int bcIndex = 0;
    /**
     * Index last picked in the bank picker, passed back the same way. It indexes bankTypes, which
     * onStart rebuilds from the same arguments, so the positions stay the same.
     */
    private int bankIndex = 0;

    private List<DrawMoneyOfBankList.BankTypeBean> bankTypes;
    private DrawMoneyResultListener listener;
    private String username;
    /**
     * Null until the first onStart selects the first entry of bankTypes. After that it changes
     * only through the bank picker, and its id is sent as the bank id.
     */
    private DrawMoneyOfBankList.BankTypeBean selectedBank = null;

    /**
     * The listener is kept in a field, not in the arguments, so it is not restored if the system
     * recreates the fragment; the recreated dialog takes its host activity as the listener.
     */
    public static DrawMoneyMessageDialog newInstance(DrawMoneyResultListener listener) {
        DrawMoneyMessageDialog drawMoneyDialog = new DrawMoneyMessageDialog();
        drawMoneyDialog.listener = listener;
        return drawMoneyDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This only fills the gap when newInstance got no listener, so a listener passed
        // explicitly takes precedence over the host activity.
        if (listener == null && context instanceof DrawMoneyResultListener) {
            listener = (DrawMoneyResultListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_draw_money, container, false);
        ButterKnife.bind(this, view);
        Window window = getDialog().getWindow();
        // Clearing the window background leaves only what the layout draws visible. The width is
        // then forced to MATCH_PARENT on the window's attributes.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = window.getAttributes();
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the dialog becomes visible, so the list is rebuilt from the
        // arguments; the first entry is selected only the first time, so a bank picked before the
        // user left the app stays chosen.
        bankTypes = new ArrayList<>();
        bankTypes.clear();

        //使用传入的用户名作为初始持卡人姓名
        username = getArguments().getString("username");
        if (!TextUtils.isEmpty(username)) {
            draw_money_tv_name_people.setText(username);
            // A name supplied by the caller is locked: the field takes neither focus nor clicks,
            // so that name is the one submitted.
            draw_money_tv_name_people.setFocusable(false);
            draw_money_tv_name_people.setFocusableInTouchMode(false);
            draw_money_tv_name_people.setClickable(false);
        }
        List<DrawMoneyOfBankList.BankTypeBean> bankTypeBeans = (List<DrawMoneyOfBankList.BankTypeBean>) getArguments().getSerializable("bankTypeBeans");
        bankTypes.addAll(bankTypeBeans);
        // The "-1" entry is appended after the caller's banks, so get(0) below finds an entry even
        // if the passed list is empty. Picking it in the bank picker reveals rl_other_bank, and
        // the submit step then reads the bank name from kaihu_bank_name.
        bankTypes.add(new DrawMoneyOfBankList.BankTypeBean("-1","其它银行",false));

        if (selectedBank == null) {
            draw_money_tv_choise_bank.setText(bankTypes.get(0).getName());
            draw_money_tv_bc.setText("银行卡");
            selectedBank=bankTypes.get(0);
        }

        // Cursors stay hidden until the field is tapped; the matching click branches in onClick
        // turn them back on.
        draw_money_tv_name_people.setCursorVisible(false);
        draw_money_card_number.setCursorVisible(false);
    }

    @OnClick({R.id.draw_money_tv_choise_bank,
            R.id.draw_money_tv_bc,
            R.id.draw_money_tv_name_people,
            R.id.draw_money_card_number,
            R.id.draw_money_btn_sure,
            R.id.iv_draw_money_close,
            R.id.draw_money_btn_cancle})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.draw_money_tv_bc) {
            // The card-type picker is offered a single entry ("银行卡", id "-2"), built anew on each
            // tap. The pick only changes the label.
            List<DrawMoneyOfBankList.BankTypeBean> bankTypeBeans = new ArrayList<>();
            bankTypeBeans.clear();
            bankTypeBeans.add(new DrawMoneyOfBankList.BankTypeBean("-2","银行卡",true));

            BankPickerDialog.newInstance(bankTypeBeans, new BankPickerDialog.OnBankPickedListener() {
                @Override
                public void onBankPicked(int index, DrawMoneyOfBankList.BankTypeBean bankType) {
                    bcIndex = index;
                    draw_money_tv_bc.setText(bankType.getName());
                }
            }, bcIndex).show(getFragmentManager(), "");

        } else if (i == R.id.draw_money_tv_choise_bank) {

            // The bank picker gets the shared bankTypes list and starts on bankIndex.
            BankPickerDialog.newInstance(bankTypes, new BankPickerDialog.OnBankPickedListener() {
                @Override
                public void onBankPicked(int index, DrawMoneyOfBankList.BankTypeBean bankType) {
                    draw_money_tv_choise_bank.setText(bankType.getName());

                    selectedBank = bankType;
                    // "其它银行" is detected by its name, not its "-1" id. Choosing it shows the extra
                    // bank-name row, and any other choice hides it again.
                    if ("其它银行".equals(bankType.getName())) {
                        rl_other_bank.setVisibility(View.VISIBLE);
                    } else {
                        rl_other_bank.setVisibility(View.GONE);
                    }

                    bankIndex = index;
                }
            }, bankIndex).show(getFragmentManager(), "");

        } else if (i == R.id.draw_money_btn_cancle) {
            dismiss();

        } else if (i == R.id.draw_money_btn_sure) {
            String bankTypeType = "";
            // The label was set from the picked bank's name, so this matches the "其它银行" entry. In
            // that case the typed bank name replaces the label text, while selectedBank's id "-1"
            // is still what gets sent.
            if ("其它银行".equals(draw_money_tv_choise_bank.getText().toString())) {
                bankTypeType = kaihu_bank_name.getText().toString();
            } else {
                bankTypeType = draw_money_tv_choise_bank.getText().toString();
            }
            String nameOfPeople = draw_money_tv_name_people.getText().toString();
            String nunberOfCard = draw_money_card_number.getText().toString();

            // Name and card number are rejected when blank after trimming. The length rule below,
            // however, measures the untrimmed text.
            if(TextUtils.isEmpty(nameOfPeople.trim())){
                ToastUtils.INSTANCE.showShort("请输入持卡人姓名");
                return;
            }

            if(TextUtils.isEmpty(nunberOfCard.trim())){
                ToastUtils.INSTANCE.showShort("请输入银行卡号");
                return;
            }

            // Accepts 13 to 21 characters inclusive. A 16- or 19-digit number passes, while 12 or
            // 22 characters fail. Spaces count toward the length.
            if(nunberOfCard.length()>21||nunberOfCard.length()<13){
                ToastUtils.INSTANCE.showShort("输入的银行卡号不正确");
                return;
            }

            // The branch is not checked; it is sent as typed, even when empty.
            String cardZhihang = et_zhihang.getText().toString();

            requestDraw(nameOfPeople, bankTypeType, selectedBank.getId(), nunberOfCard, cardZhihang);

        } else if (i == R.id.iv_draw_money_close) {
            dismiss();

        } else if (i == R.id.draw_money_tv_name_people) {
            draw_money_tv_name_people.setCursorVisible(true);

        } else if (i == R.id.draw_money_card_number) {
            draw_money_card_number.setCursorVisible(true);

        }
    }

    //请求提现
    private void requestDraw(String zijin, String id, String kaihu_id, String urname, String zhihang) {
        // The five values go to toAddDraw in the order onClick passes them: holder name, bank
        // name, bank id, card number, branch. Position, not parameter name, decides what each
        // value is.
        ApiClient.INSTANCE.createService(RechargeApi.class).toAddDraw(
                zijin,
                id,
                kaihu_id,
                urname,
                zhihang)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .subscribe(new HttpObserver<Object>(this.getContext(), true) {
                    @Override
                    public void onResult(HttpRootResult<Object> result) {
                        super.onResult(result);
                        // Without a listener the reply is dropped and the dialog stays open, even
                        // on success.
                        if(null==listener){
                            return;
                        }

                        listener.onMessage(result.getMsg());

                        // The dialog closes only on code 200. Otherwise it stays open so the user
                        // can correct the input after reading the message. A dialog the screen's
                        // rotation already took away has nothing left to close.
                        if (result.getCode() == 200 && isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onData(Object data) {
                    }
                });
    }

    /**
     * The keyboard is hidden before super.dismiss, while the name field is still attached to the
     * dialog window and its window token is valid.
     */
    @Override
    public void dismiss() {

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(draw_money_tv_name_people.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.dismiss();

    }

    /**
     * Receives the server's message for every reply while a listener is set, whatever the code, so
     * it gets failure text as well as success text.
     */
    public interface DrawMoneyResultListener {
        void onMessage(String msg);
    }
}
