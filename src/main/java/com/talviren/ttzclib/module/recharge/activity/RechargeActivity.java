/*
 * Runs an account top-up screen: it shows the user's id and balance, lets the user pick or type an
 * amount, fetches the payment channels from the server and submits a recharge through the chosen
 * one. onCreate binds the views and fills the amount grid, then starts the balance and channel
 * requests; the next button and the five pay-way tabs appear only once the channels arrive.
 * Tapping a tab refills the channel list and clears selectedBean and selectedIndex, which the list
 * adapter's callback sets again. submitRecharge checks the amount against the channel's limit,
 * then either opens YGTDActivity for "rengong" channels or requests a pay URL and shows it in a
 * PayDialog or WebViewActivity.
 */
package com.talviren.ttzclib.module.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.talviren.commonlib.base.BaseActivity;
import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.api.ApiService;
import com.talviren.ttzclib.entity.account.Balance;
import com.talviren.ttzclib.entity.http.HttpRootResult;
import com.talviren.ttzclib.entity.rechargebeans.BaseRechargeBean;
import com.talviren.ttzclib.entity.rechargebeans.PayUrlBean;
import com.talviren.ttzclib.entity.rechargebeans.RechargeWayBean;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.recharge.adapters.AmountGridAdapter;
import com.talviren.ttzclib.module.recharge.adapters.PayWayGridAdapter;
import com.talviren.ttzclib.module.recharge.adapters.PayWayLvAdapter;
import com.talviren.ttzclib.module.recharge.api.RechargeApi;
import com.talviren.ttzclib.module.recharge.helper.DecimalInputHelper;
import com.talviren.ttzclib.module.recharge.mycustomview.PayDialog;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity {

    @BindView(R.id.iv_back_title_007)
    ImageView iv_back;
    @BindView(R.id.tvTitle_007)
    TextView tvTitle;
    @BindView(R.id.tv_bianhao)
    TextView tv_bianhao;
    @BindView(R.id.tv_yue)
    TextView tv_yue;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.gv_select_btn)
    GridView gv_select_btn;
    @BindView(R.id.btn_recharge_next)
    TextView btn_recharge_next;
    @BindView(R.id.gv_pay_way)
    GridView gv_pay_way;
    @BindView(R.id.lv_pay_way)
    ListView lv_pay_way;

    /**
     * Set to true once a non-null channel reply has arrived and the tabs have been built.
     */
    private boolean payWaysLoaded = false;

    /**
     * Index of the chosen tab, 0 to 4 in the order of the labels in initPayWayButtons; it also
     * picks the title passed to WebViewActivity.
     */
    private int selectedPayWay = 0;

    PayWayLvAdapter adapter;

    /**
     * The channel picked in the list and its row. A null bean or an index of -1 means nothing is
     * picked, and submitRecharge refuses to go on; both are reset whenever a tab is tapped.
     */
    BaseRechargeBean selectedBean = null;
    int selectedIndex = -1;
    /**
     * Parsed from the chosen channel's pay_limit on each submit; they keep their old values when
     * the limit has no dash.
     */
    int minAmount;
    int maxAmount;

    /**
     * Scales dp by the display density and rounds half up by adding 0.5 before truncating; e.g. 5
     * dp at density 1.5 is 7.5 + 0.5 = 8 px.
     */
    public static int dpToPx(Context ctx, float dpVal) {
        return (int)(dpVal * ctx.getResources().getDisplayMetrics().density + 0.5F);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // Views must be bound and initialised before loading, because the request callbacks write
        // to tv_yue, btn_recharge_next and the pay-way views.
        initViews();
        loadPayWays();
    }

    private void loadPayWays(){
        loadBalance();//先查询余额
        // Both requests go through the shared scheduler transformer and stop delivering once the
        // activity reaches DESTROY, so their callbacks don't touch views after the screen is gone.
        ApiClient.instance.createService(RechargeApi.class)
                .getRechargeWays()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver(this,false) {

                    public void onRechargeWays(RechargeWayBean res) {
                    }

                    @Override
                    public void onResult(HttpRootResult result) {
                        super.onResult(result);
                        RechargeWayBean RechargeWays = (RechargeWayBean) result.getData();
                        // A null data object leaves the next button hidden and builds no tabs, so
                        // nothing can be submitted.
                        if (RechargeWays != null){
                            btn_recharge_next.setVisibility(View.VISIBLE);
                            initPayWayButtons(RechargeWays);
                            payWaysLoaded = true;
                        }
                    }

                    @Override
                    public void onData(Object data) {
                        RechargeWayBean rechargeWayData = (RechargeWayBean) data;
                        onRechargeWays(rechargeWayData);
                    }
                });
    }

    /**
     * Stores the coin value in AccountManager and shows it in tv_yue; it runs at start and again
     * whenever tv_yue is tapped.
     */
    private void loadBalance() {
        ApiClient.instance.createService(ApiService.class)
                .getBalance()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onData(Object data) {
                        Balance balanceData = (Balance)data;
                        showBalance(balanceData);
                    }

                    public void showBalance(Balance balanceData) {
                        double coin = balanceData.getCoin();
                        AccountManager.instance.setBalance(coin);
                        tv_yue.setText("余额：" + coin + "元");
                        return;
                    }
                });
    }

    /**
     * Hides the next button until channels load, limits et_money to decimal input and keeps its
     * cursor hidden until the field is tapped (see onClick).
     */
    private void initViews() {
        btn_recharge_next.setVisibility(View.GONE);
        tvTitle.setText("账户充值");
        DecimalInputHelper.limitDecimal(et_money);
        et_money.setCursorVisible(false);
        tv_bianhao.setText("客户编号："+ AccountManager.instance.getUid());
        initAmounts();
    }

    /**
     * The adapter is created once and reused across tab taps; only its data is replaced. Its
     * callback records the pick that submitRecharge reads.
     */
    private void showPayWays(RechargeWayBean RechargeWays, int payWayIndex) {
        if (adapter == null) {
            adapter = new PayWayLvAdapter(new PayWayLvAdapter.OnPayWayChosenListener() {
                @Override
                public void onPayWayChosen(BaseRechargeBean bean, int index) {
                    selectedBean = bean;
                    selectedIndex = index;
                }
            });
        }
        lv_pay_way.setAdapter(adapter);
        ArrayList<BaseRechargeBean> beans  = getPayWays(payWayIndex,RechargeWays);
        adapter.setData(beans);
    }

    /**
     * Tab indexes 0 to 4 follow the tab label order, each taking its own list from the server
     * reply; any other index returns an empty list.
     */
    private ArrayList<BaseRechargeBean> getPayWays(int index, RechargeWayBean RechargeWays){
        ArrayList<BaseRechargeBean> beans = new ArrayList<>();

        switch (index) {
            case 0:
                beans.clear();
                beans.addAll(RechargeWays.getAlipay_h5());
                break;
            case 1:
                beans.clear();
                beans.addAll(RechargeWays.getWeixin_h5());
                break;
            case 2:
                beans.clear();
                beans.addAll(RechargeWays.getQq_h5());
                break;
            case 3:
                beans.clear();
                beans.addAll(RechargeWays.getYinhang());
                break;
            case 4:
                beans.clear();
                beans.addAll(RechargeWays.getUnion_h5());
                break;
        }

        return beans;
    }

    /**
     * Tapping a grid cell copies its string into et_money, which starts at "100". The listener can
     * capture amounts because the list is never reassigned.
     */
    private void initAmounts() {
        List<String> amounts = new ArrayList<>();
        String[] strings = {"10", "100", "500", "1000", "3000", "5000", "10000","20000"};
        for (int i = 0; i < strings.length; i++) {
            amounts.add(strings[i]);
        }
        et_money.setText("100");
        AmountGridAdapter amountGridAdapter = new AmountGridAdapter(amounts, new AmountGridAdapter.OnAmountClickListener() {
            @Override
            public void onAmountClick(int index) {
                et_money.setText(amounts.get(index));
            }
        });
        gv_select_btn.setAdapter(amountGridAdapter);
    }



    /**
     * The label positions must stay in step with getPayWays and getPayWayName, which use the same
     * 0 to 4 order.
     */
    private void initPayWayButtons(RechargeWayBean RechargeWays) {
        List<String> payWays = new ArrayList<>();
        String[] strings = {"支付宝", "微信", "QQ", "银行转账", "在线网银"};
        for (int i = 0; i < strings.length; i++) {
            payWays.add(strings[i]);
        }
        PayWayGridAdapter payWayGridAdapter = new PayWayGridAdapter(payWays, new PayWayGridAdapter.OnPayWayClickListener() {
            @Override
            public void onPayWayClick(int index) {
                // Clears any earlier pick, so a channel chosen under another tab can't be
                // submitted under this one.
                showPayWays(RechargeWays, index);
                selectedPayWay = index;
                selectedBean = null;
                selectedIndex = -1;
            }
        });
        gv_pay_way.setAdapter(payWayGridAdapter);


        //初始化显示一次
        showPayWays(RechargeWays,0);
        // Keeps selectedPayWay in line with the first tab's channels, which are now on screen.
        selectedPayWay = 0;
    }


    /**
     * Locks the next button for five seconds after a submit, showing the remaining seconds each
     * tick in smaller text, then re-enables it and restores its label and size. It is cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_recharge_next.setText(millisUntilFinished/1000+"秒后重新下单");
            btn_recharge_next.setTextSize(RechargeActivity.dpToPx(RechargeActivity.this,5));
        }

        @Override
        public void onFinish() {
            btn_recharge_next.setEnabled(true);
            btn_recharge_next.setTextSize(RechargeActivity.dpToPx(RechargeActivity.this,8));
            btn_recharge_next.setText("下一步");
        }
    };
    /**
     * A single handler for every bound view; a tap on tv_bianhao does nothing.
     */
    @OnClick({R.id.iv_back_title_007,R.id.et_money,R.id.tv_bianhao,R.id.btn_recharge_next,R.id.tv_yue})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_title_007) {
            // Hides the keyboard before finishing, so it doesn't stay open over the previous
            // screen.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()){
                imm.hideSoftInputFromWindow(et_money.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        } else if (id != R.id.tv_bianhao) {
            if (id == R.id.et_money) {
                et_money.setCursorVisible(true);
            } else if (id == R.id.btn_recharge_next) {
                submitRecharge(selectedPayWay);
            } else if (id == R.id.tv_yue) {
                loadBalance();
            }
        }
    }

    /**
     * pay_limit is read as "min-max"; e.g. "10-5000" gives bounds 10 and 5000, so an amount of 8
     * is rejected and 100 passes. A limit without a dash skips both the range check and this
     * empty-amount check.
     */
    private void submitRecharge(int selectedPayWay) {
        String money = et_money.getText().toString();

        if (selectedBean == null || selectedIndex == -1){
            ToastUtils.instance.showShort("什么也没选中");
            return;
        }
        String limitMoney = selectedBean.getPay_limit();
        String pay_limit[] = limitMoney.split("-");
        if (pay_limit.length > 1){
            minAmount = Integer.valueOf(pay_limit[0]);
            maxAmount = Integer.valueOf(pay_limit[1]);
            if (TextUtils.isEmpty(money)) {
                ToastUtils.instance.showShort("请输入充值金额");
                return;
            }
            // The amount is compared as a float, so a decimal such as 99.5 falls between integer
            // bounds.
            float m = Float.valueOf(money);
            if (m < minAmount) {
                ToastUtils.instance.showShort("该通道最少充值" + minAmount + "元");
                return;
            }
            if (m > maxAmount) {
                ToastUtils.instance.showShort("该通道最多充值" + maxAmount + "元");
                return;
            }
        }
        if(selectedBean == null){
            return;
        }
        // From here on the button is locked on both paths; the empty-amount return below leaves
        // the countdown running until it ends.
        countDownTimer.start();
        btn_recharge_next.setEnabled(false);
        // Request code 200 is matched in onActivityResult, so this screen closes when YGTDActivity
        // reports result 200.
        if ("rengong".equals(selectedBean.getCode())) {
            Intent intent = new Intent(RechargeActivity.this, YGTDActivity.class);
            intent.putExtra("BaseRechargeBean", selectedBean);
            intent.putExtra("money",money);
            intent.putExtra("payWay",selectedPayWay);
            startActivityForResult(intent,200);
        } else {
            //非人工充值类型直接调取充值接口
            if (TextUtils.isEmpty(money)) {
                ToastUtils.instance.showShort("请输入充值金额");
                return;
            }
            // The channel's id is sent as the pay type, together with the channel's own payurl and
            // the raw amount text.
            int payType = selectedBean.getId();
            ApiClient.instance.createService(RechargeApi.class)
                    .requestPayUrl(selectedBean.getPayurl(),payType,money)
                    .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpObserver(this,false) {

                        @Override
                        public void onData(Object data) {
                            PayUrlBean payUrlData = (PayUrlBean) data;
                            handlePayUrl(payUrlData);
                        }
                        public void handlePayUrl(PayUrlBean url) {

                            // The pick may have been cleared by a tab tap while the request was in
                            // flight.
                            if(selectedBean == null){
                                return;
                            }

                            // Type 0 opens the reply in a PayDialog, type 1 opens it in
                            // WebViewActivity, and any other type does nothing.
                            if (selectedBean.getType() == 0) {
                                openPayUrl(url);
                            } else if (selectedBean.getType() == 1) {
                                String titleName = "";
                                if (selectedPayWay == 3){
                                    titleName = "银行转账";
                                }else if (selectedPayWay == 4){
                                    titleName = "在线网银";
                                }else if (selectedPayWay == 0){
                                    titleName = "支付宝";
                                }else if (selectedPayWay == 1){
                                    titleName = "微信";
                                }else if (selectedPayWay == 2){
                                    titleName = "QQ";
                                }
                                // If the reply carries neither a URL nor HTML, the server's error
                                // text is shown instead of opening a page.
                                if (TextUtils.isEmpty(url.getPayurl()) && TextUtils.isEmpty(url.getString())){
                                    ToastUtils.instance.showShort(url.getError());
                                }else {
                                    Intent intent = new Intent(RechargeActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", url.getPayurl());
                                    intent.putExtra("string", url.getString());
                                    intent.putExtra("title", titleName);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its ticks don't write to the button of a destroyed activity.
        countDownTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200){
            finish();
        }
    }

    /**
     * A null reply shows nothing. The listener names the missing app from the type PayDialog
     * passes back, and names the current tab on a launch failure.
     */
    private void openPayUrl(PayUrlBean payUrlBean) {
        if (payUrlBean != null){
            PayDialog payDialog = new PayDialog(selectedPayWay,this, false,payUrlBean.getPayurl(), payUrlBean.getString(), new PayDialog.OnPayErrorListener() {
                @Override
                public void onAppNotInstalled(int payType) {
                    ToastUtils.instance.showShort("请先安装" + getPayWayName(payType));
                }

                @Override
                public void onLaunchFailed() {
                    ToastUtils.instance.showShort("调起" + getPayWayName(selectedPayWay) + "应用失败");
                    Log.e("PayLog","启动URI异常");
                }
            });
            payDialog.show();
        }
    }

    /**
     * Entry point for other screens; no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the display name for a tab index in tab order; an unknown index gives an empty
     * string.
     */
    private String getPayWayName(int payWay) {
        String name = "";
        switch (payWay) {
            case 0:
                name = "支付宝";
                break;
            case 1:
                name = "微信";
                break;
            case 2:
                name = "QQ";
                break;
            case 3:
                name = "银行转账";
                break;
            case 4:
                name = "在线网银";
                break;
        }
        return name;
    }




}
