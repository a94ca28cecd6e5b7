/*
 * Shows a transfer-recharge screen that gives the receiving account details for one pay channel
 * and collects the payer's amount, name and transfer time. The launching Intent supplies a
 * BaseRechargeBean, a prefilled amount and a payWay code. initPage copies the bean into fields,
 * then picks one of three detail sections by payWay. Click handlers copy those fields to the
 * clipboard, open the channel image full screen, pick a time, or call commitRecharge, which checks
 * the input against the channel's limit and posts it to the bean's pay URL.
 */
package com.talviren.ttzclib.module.recharge.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.talviren.commonlib.base.BaseActivity;
import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.image.GlideImageLoader;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.entity.http.HttpRootResult;
import com.talviren.ttzclib.entity.rechargebeans.BaseRechargeBean;
import com.talviren.ttzclib.module.recharge.api.RechargeApi;
import com.talviren.ttzclib.module.recharge.helper.DecimalInputHelper;
import com.talviren.ttzclib.module.recharge.mycustomview.DateTimePickerDialog;
import com.talviren.ttzclib.module.recharge.mycustomview.RechargeCommitResultDialog;
import com.talviren.ttzclib.module.recharge.mycustomview.RechargeCopyMessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 银行转账
 */
public class YGTDActivity extends BaseActivity {


    String mchId = "";//银行账号
    String appSecret = "";//开户支行
    String signKey = "";//户主
    String title = "";//银行名称
    String payLimit = "";
    String payUrl;
    /**
     * Placeholder values until initPage copies the bean's id and pay type; commitRecharge sends
     * both with the request.
     */
    int channelId = -100;//通道id
    int payType = -100;//支付类型
    /**
     * Stays -1 when the Intent has no "payWay" extra, which makes initPage fall through to the
     * default layout.
     */
    int payWay = -1;

    @BindView(R.id.tvTitle_007)
    TextView tvTitle_007;

    @BindView(R.id.iv_alipay_hint)
    ImageView iv_alipay_hint;

    @BindView(R.id.iv_weixin_hint)
    ImageView iv_weixin_hint;

    @BindView(R.id.et_ygtd_time)
    TextView et_ygtd_time;
    @BindView(R.id.et_ygtd_true_name)
    EditText et_ygtd_true_name;
    @BindView(R.id.et_money_number)
    EditText et_money_number;
    @BindView(R.id.tv_ygtd_acount_2)
    TextView tv_ygtd_acount_2;
    @BindView(R.id.tv_ygtd_name_2)
    TextView tv_ygtd_name_2;
    @BindView(R.id.tv_zhihang_name)
    TextView tv_zhihang_name;
    @BindView(R.id.tv_bank_name)
    TextView tv_bank_name;
    @BindView(R.id.tv_ygtd_acount_1)
    TextView tv_ygtd_acount_1;
    @BindView(R.id.tv_ygtd_name_1)
    TextView tv_ygtd_name_1;
    @BindView(R.id.tv_ygtd_acount)
    TextView tv_ygtd_acount;
    @BindView(R.id.tv_ygtd_name)
    TextView tv_ygtd_name;
    @BindView(R.id.part_of_alipay)
    View part_of_alipay;
    @BindView(R.id.part_of_weixin)
    View part_of_weixin;
    @BindView(R.id.part_of_bank)
    View part_of_bank;


    @BindView(R.id.tv_ygtd_true_namee)
    TextView tv_ygtd_true_namee;

    @BindView(R.id.tv_ygtd_hint_1)
    TextView tv_ygtd_hint_1;
    @BindView(R.id.tv_ygtd_hint)
    TextView tv_ygtd_hint;


    /**
     * Set once in initPage; the show methods and openBigImage read its image from here, so they
     * must run only after a non-null bean is stored.
     */
    BaseRechargeBean rechargeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhzz);
        ButterKnife.bind(this);
        initPage();
    }


    private void initPage() {
        tvTitle_007.setText("银行转账");
        // Uses the same "year-month-day hour:minute" layout that the picker callback writes, so
        // the default text and a picked time reach the server in one format.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
        et_ygtd_time.setText(time);
        // Cursors stay hidden until the user taps the field; the matching onClick cases turn them
        // back on.
        et_ygtd_true_name.setCursorVisible(false);
        DecimalInputHelper.limitDecimal(et_money_number);
        et_money_number.setCursorVisible(false);
        Intent intent = getIntent();
        String money = intent.getStringExtra("money");//金额
        payWay = intent.getIntExtra("payWay", -1);
        rechargeBean = (BaseRechargeBean) intent.getSerializableExtra("BaseRechargeBean");
        // Ends here before any layout code runs, because every show method and later click reads
        // fields taken from the bean.
        if (rechargeBean == null) {
            ToastUtils.instance.showShort("数据异常");
            finish();
            return;
        }
        et_money_number.setText(money);

        mchId = rechargeBean.getMch_id();
        appSecret = rechargeBean.getAppsecret();
        signKey = rechargeBean.getSignkey();
        title = rechargeBean.getTitle();
        payLimit = rechargeBean.getPay_limit();
        channelId = rechargeBean.getId();   //通道id
        payType = rechargeBean.getPaytype();
        payUrl = rechargeBean.getPayurl();
        String pay_remark = rechargeBean.getPay_remark();
        tv_ygtd_hint_1.setText(pay_remark);
        tv_ygtd_hint.setText(pay_remark);


        // Codes 0, 1 and 3 get their own sections; any other code, including the -1 default, goes
        // to showDefaultLayout.
        switch (payWay) {
            case 0:
                showAlipayLayout();
                break;
            case 1:
                showWeixinLayout();
                break;
            case 3:
                showBankLayout();
                break;
            default:
                showDefaultLayout();
        }
    }

    /**
     * Each show method makes exactly one of the three sections visible and relabels the shared
     * name prompt for that channel.
     */
    private void showAlipayLayout() {
        part_of_alipay.setVisibility(View.VISIBLE);
        part_of_weixin.setVisibility(View.GONE);
        part_of_bank.setVisibility(View.GONE);
        tv_ygtd_true_namee.setText("支付宝实名姓名：");
        // Joins the two values as signKey【appSecret】, so signKey "A" and appSecret "B" display as
        // A【B】.
        tv_ygtd_name.setText(signKey + "【" + appSecret + "】");
        tv_ygtd_acount.setText(mchId);
        GlideImageLoader.loadBannerScaled(this, rechargeBean.getImg(), iv_alipay_hint);
    }

    private void showWeixinLayout() {
        part_of_alipay.setVisibility(View.GONE);
        part_of_weixin.setVisibility(View.VISIBLE);
        part_of_bank.setVisibility(View.GONE);
        tv_ygtd_true_namee.setText("微信昵称：");
        tv_ygtd_name_1.setText(signKey);
        tv_ygtd_acount_1.setText(mchId);
        GlideImageLoader.loadBannerScaled(this, rechargeBean.getImg(), iv_weixin_hint);
    }

    /**
     * Pay ways without a section of their own (QQ, online banking) show the account details the
     * way bank transfers do.
     */
    private void showDefaultLayout() {
        showBankLayout();
    }

    private void showBankLayout() {
        part_of_alipay.setVisibility(View.GONE);
        part_of_weixin.setVisibility(View.GONE);
        part_of_bank.setVisibility(View.VISIBLE);
        tv_ygtd_true_namee.setText("真实姓名：");
        tv_bank_name.setText(title);
        tv_zhihang_name.setText(appSecret);
        tv_ygtd_name_2.setText(signKey);
        tv_ygtd_acount_2.setText(mchId);
    }


    private void commitRecharge() {
        // A limit such as "100-5000" splits into a minimum and maximum; a limit with no dash gives
        // one element, and the range check below is skipped.
        String[] split = payLimit.split("-");
        final String et_money_number_ = et_money_number.getText().toString();
        if (TextUtils.isEmpty(et_money_number_.trim())) {
            ToastUtils.instance.showShort("请输入充值金额");
            return;
        }
        // Parsed only after the empty check, so a blank field shows a toast instead of reaching
        // the parse.
        double moneyInt = Double.valueOf(et_money_number_);
        if (split.length > 1) {
            // With limit "100-5000", an amount of 50 stops here and 6000 stops at the next check;
            // both bounds are inclusive, so 100 and 5000 pass.
            if (moneyInt < Integer.valueOf(split[0])) {
                ToastUtils.instance.showShort("本通道充值金额不能小于：" + split[0]);
                return;
            }
            if (moneyInt > Integer.valueOf(split[1])) {
                ToastUtils.instance.showShort("本通道充值金额不能大于：" + split[1]);
                return;
            }
        }
        // Checks run in order amount, time, name; only the first failure is reported, and nothing
        // is sent until all pass.
        String et_ygtd_true_name_ = et_ygtd_true_name.getText().toString();
        String et_ygtd_time_ = et_ygtd_time.getText().toString();
        if (TextUtils.isEmpty(et_ygtd_time_.trim())) {
            ToastUtils.instance.showShort("请选择存款时间");
            return;
        }
        if (TextUtils.isEmpty(et_ygtd_true_name_.trim())) {
            ToastUtils.instance.showShort("请输入姓名");
            return;
        }
        String titleName = this.title;
        // Sends the amount and time exactly as typed or picked, along with the channel id, pay
        // type and bank title copied in initPage.
        ApiClient.instance.createService(RechargeApi.class)
                .submitRecharge(payUrl, et_money_number_, channelId, payType, titleName, et_ygtd_true_name_, et_ygtd_time_)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<Object>(this, true) {
                    // The response body is not used; only the message in onResult is shown.
                    @Override
                    public void onData(Object o) {
                    }

                    @Override
                    public void onResult(HttpRootResult<Object> httpResult) {
                        // Keeps the base observer's handling of the result before showing the
                        // server message.
                        super.onResult(httpResult);
                        RechargeCommitResultDialog rechargeCommitResultDialog = new RechargeCommitResultDialog();
                        Bundle bundle_ = new Bundle();
                        bundle_.putString("content", httpResult.getMsg());
                        rechargeCommitResultDialog.setArguments(bundle_);
                        rechargeCommitResultDialog.show(getSupportFragmentManager(), "msg");
                        // Result code 200 lets the launching screen know a submission got a
                        // response; the activity stays open behind the dialog.
                        YGTDActivity.this.setResult(200);
                    }
                });
    }

    @OnClick({R.id.iv_weixin_hint, R.id.iv_alipay_hint, R.id.iv_back_title_007
            , R.id.tv_fuzhi_alipay_1, R.id.tv_fuzhi_alipay_2
            , R.id.tv_fuzhi_weixin_1, R.id.tv_fuzhi_weixin_2, R.id.tv_fuzhi_alipay_1_2
            , R.id.tv_ygtd_acount_2_2,
            R.id.et_ygtd_time, R.id.btn_commit, R.id.et_ygtd_true_name, R.id.et_money_number})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_title_007:
                // The soft keyboard is hidden before finishing; any view's window token works, and
                // the amount field is used here.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {//隐藏软键盘
                    imm.hideSoftInputFromWindow(et_money_number.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.iv_weixin_hint:
                openBigImage();
                break;
            case R.id.iv_alipay_hint:
                openBigImage();
                break;
            case R.id.et_ygtd_time:
                final DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, true);
                // Shown first and given its listener right after; the picked values overwrite the
                // time field in the same layout as the default.
                dateTimePickerDialog.showAtLocation(et_ygtd_time, Gravity.BOTTOM, 0, 0);
                dateTimePickerDialog.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
                    @Override
                    public void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
                        Toast.makeText(YGTDActivity.this, year + "-" + month + "-" + day + " " + hour + ":" + minute, Toast.LENGTH_LONG).show();
                        et_ygtd_time.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                    }
                });
                break;
            case R.id.btn_commit:
                commitRecharge();
                break;
            case R.id.et_ygtd_true_name:
                et_ygtd_true_name.setCursorVisible(true);
                break;
            case R.id.et_money_number:
                et_money_number.setCursorVisible(true);
                break;
            // Each copy case prefixes the value with the same message text; copyToClipboard later
            // strips that prefix, so only the value is copied.
            case R.id.tv_fuzhi_alipay_1:
                String strName = "成功复制：" + signKey;
                copyToClipboard(strName);
                break;
            // The "_1" buttons copy signKey (shown as the name), and the "_2" buttons plus
            // tv_ygtd_acount_2_2 copy mchId (shown as the account).
            case R.id.tv_fuzhi_weixin_1:
                copyToClipboard("成功复制：" + signKey);
                break;
            case R.id.tv_fuzhi_alipay_1_2:
                copyToClipboard("成功复制：" + signKey);
                break;
            case R.id.tv_fuzhi_alipay_2:
                copyToClipboard("成功复制：" + mchId);
                break;
            case R.id.tv_fuzhi_weixin_2:
                copyToClipboard("成功复制：" + mchId);
                break;
            case R.id.tv_ygtd_acount_2_2:
                copyToClipboard("成功复制：" + mchId);
                break;

        }
    }

    //复制到剪切板
    private void copyToClipboard(String content) {
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Splits on the full-width colon and keeps the last piece, so "成功复制：abc" puts "abc" on the
        // clipboard; a value that holds this colon is cut to the text after its last one.
        String[] split = content.split("：");
        String copyTo = split[split.length - 1];
        ClipData mClipData = ClipData.newPlainText("Label", copyTo);
        mClipboardManager.setPrimaryClip(mClipData);

        RechargeCopyMessageDialog rechargeCopyMessageDialog = new RechargeCopyMessageDialog();
        Bundle bundle_ = new Bundle();
        bundle_.putString("content", content);
        rechargeCopyMessageDialog.setArguments(bundle_);
        // The full message, prefix included, is shown in the dialog and also serves as its
        // fragment tag.
        rechargeCopyMessageDialog.show(getSupportFragmentManager(), content);
    }


    private void openBigImage() {
        Intent intent = new Intent(this, ShowBigImgActivity.class);
        // Passes the same image URL that the Alipay or WeChat hint view loaded, so the full-screen
        // view matches the thumbnail.
        intent.putExtra("img", rechargeBean.getImg());
        startActivity(intent);
    }
}
