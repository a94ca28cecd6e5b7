/*
 * Shows a game page in a landscape WebView for a logged-in user, with a draggable floating button
 * that opens a recharge and refund dialog. onCreate either builds the views and loads right away,
 * or first sends the user to LoginActivity with request code 9527 and resumes in onActivityResult.
 * Loading has two steps: requestGameUrl fetches the page URL from QipaiService, then loadPage sets
 * up the WebView and shows the loading image until the WebViewClient reports that the page
 * finished or failed. The dialog is created on the first drag-view click and reused after that.
 * isRecharge decides whether OK calls recharge or refund, and selectAmount fills the amount field
 * from six preset buttons.
 */
package com.talviren.ttzclib.module.gamepk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.asus.ademo.dragableview.DragView2;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.talviren.commonlib.base.BaseActivity;
import com.talviren.commonlib.rx.RxSchedulers;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.http.ApiClient;
import com.talviren.ttzclib.http.HttpObserver;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.gamepk.api.QipaiService;
import com.talviren.ttzclib.module.gamepk.util.ScreenUtil;
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity;

/*
 * 包含网页
 */

public class QipaiWebActivity extends BaseActivity implements View.OnClickListener{

    WebView webView;
    DragView2 dragView;
    /**
     * ivError works both as the failure indicator and as the retry button, because onClick routes
     * a tap on it to loadGame.
     */
    ImageView ivLoading,ivError,ivFloat;
    /**
     * Read in initViews right after landscape is requested. The values size the dialog and set the
     * start position of the drag view.
     */
    int screenHeight,screenWidth;
    /**
     * Set by the WebViewClient callbacks. onPageStarted resets both, onReceivedError sets
     * loadError, and onPageFinished clears isLoading and reveals the drag view only when loadError
     * is still false.
     */
    boolean loadError = false;
    boolean isLoading = true;
    /**
     * Null until the drag view is first clicked; from then on the same Dialog and its views are
     * reused.
     */
    Dialog dialog;
    TextView tvName,tvLabel,tvUnit;
    RelativeLayout rlRecharge;
    ImageView ivRecharge,ivRefund,ivExit,ivCancel,ivOk;
    EditText etAmount;
    ImageView iv10,iv50,iv100,iv200,iv500,iv1000;
    ImageView ivClose;
    /**
     * true means the dialog is in recharge mode, false means refund mode. The two tab buttons in
     * onClick switch it.
     */
    boolean isRecharge = true;
    /**
     * Time in milliseconds of the back press that opened the current double-press window; 0 until
     * the first press.
     */
    long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AccountManager.INSTANCE.isLoggedIn()){
            initViews();
            loadGame();
        }else {
            // The request code must match the 9527 that onActivityResult checks before it resumes
            // loading.
            LoginActivity.startForResult(this,9527);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onactivityresult---------");
        // Any result other than RESULT_OK finishes the activity, including a cancelled login.
        // RESULT_OK with another request code does nothing.
        if(Activity.RESULT_OK==resultCode){
            if(9527==requestCode){
                // Login state is checked again rather than trusting the result code alone; if it
                // is still false, the activity finishes.
                if(AccountManager.INSTANCE.isLoggedIn()){
                    initViews();
                    loadGame();
                }else {
                    finish();
                }
            }
        }else {
            finish();
        }
    }

    private void initViews(){
        // Landscape is requested only when the current orientation is portrait.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_qipai_web);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.screenHeight = dm.heightPixels;
        this.screenWidth = dm.widthPixels;

        webView = (WebView) findViewById(R.id.wb_qipai);

        dragView = (DragView2) findViewById(R.id.dragview);
        ivFloat = (ImageView) findViewById(R.id.iv_float);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        ivError = (ImageView) findViewById(R.id.iv_error);
        ivError.setOnClickListener(this);
        // The first click creates the dialog and sizes its window. Later clicks only show it
        // again. In recharge mode a reopen highlights the 10 button and writes "10", and then the
        // field is cleared, so the preset shows as selected while the field is blank.
        dragView.setListener(() -> {
            if (dialog != null){
                // The isShowing check stops a second click from showing a dialog that is already
                // open.
                if (!dialog.isShowing()){
                    dialog.show();
                    if(isRecharge){
                        selectAmount(1);
                    }
                    if(etAmount!=null){
                        etAmount.setText("");
                    }
                }
            } else {
                createRechargeDialog();
                // The window is sized only when the dialog is created; later shows reuse the same
                // Dialog with these attributes. On the first opening selectAmount is not called,
                // so the presets look the way the layout defines them.
                if (dialog != null){
                    dialog.show();
                    Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // The dialog is the screen minus fixed margins. For example, if 70dp
                        // converts to 210px and 140dp to 420px on a 1080x2160 landscape screen,
                        // the dialog is 870px high and 1740px wide.
                        lp.height = this.screenHeight - ScreenUtil.dp2px(QipaiWebActivity.this, 70);
                        lp.width = this.screenWidth - ScreenUtil.dp2px(QipaiWebActivity.this, 140);
                        dialogWindow.setAttributes(lp);
                    }
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url){
        // The floating button and the error image are hidden and the loading image is shown until
        // the client callbacks decide which view to reveal.
        dragView.setVisibility(View.GONE);
        ivError.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setAllowFileAccess(true);// 允许访问文件
        settings.setJavaScriptEnabled(true);// 开启 JavaScript 支持
        settings.setUseWideViewPort(true);// 支持 viewport 属性
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets some http content load inside an https page.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                System.out.println("onReceivedSslError--------");
                // cancel aborts the load that hit the certificate error instead of going on with
                // it.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                loadError = true;
                
                if (isLoading) {
                    System.out.println("onReceivedError--------");
                    dragView.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.GONE);
                    ivError.setVisibility(View.VISIBLE);
                    
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("onPageStarted--------");
                // Both flags are reset at the start of every navigation, including links opened
                // through shouldOverrideUrlLoading, so an error from an earlier page does not hide
                // a later one.
                loadError = false;
                isLoading = true;
                
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("onPageFinished--------");
                // isLoading is cleared first, so errors that arrive after this no longer switch
                // the screen to the error image.
                isLoading = false;
                if (!loadError) {
                    ivLoading.setVisibility(View.GONE);
                    ivError.setVisibility(View.GONE);
                    dragView.setVisibility(View.VISIBLE);
                    // The floating button starts near the right edge, 50px down. If screenWidth is
                    // 2160 and 50dp is 150px, scrollTo(-2010, -50) shifts the content 2010px right
                    // and 50px down, and setMStartX(2010) and setMStartY(50) record the same
                    // offset for DragView2.
                    dragView.scrollTo(ScreenUtil.dp2px(QipaiWebActivity.this, 50) - screenWidth, -50);
                    dragView.setMStartX(screenWidth - ScreenUtil.dp2px(QipaiWebActivity.this, 50));
                    dragView.setMStartY(50);
                }
            }
        });
    }

    private void createRechargeDialog(){
        // Builds the dialog once. The views looked up here are kept in fields that onClick and
        // selectAmount use later, so those methods depend on this having run.
        dialog = new Dialog(QipaiWebActivity.this, R.style.CustomDialog);
        View v = getLayoutInflater().inflate(R.layout.qipai_dialog, null);
        tvName = (TextView) v.findViewById(R.id.tv_qipai_name);
        tvLabel = (TextView) v.findViewById(R.id.tva);
        tvUnit = (TextView) v.findViewById(R.id.tvb);
        rlRecharge = (RelativeLayout) v.findViewById(R.id.rl_cz);
        ivClose= (ImageView) v.findViewById(R.id.iv_x);
        ivRecharge = (ImageView) v.findViewById(R.id.iv_qipai_chongzhi);
        ivRefund = (ImageView) v.findViewById(R.id.iv_qipai_tuifen);
        ivExit = (ImageView) v.findViewById(R.id.iv_qipai_exit);
        ivCancel = (ImageView) v.findViewById(R.id.iv_qipai_cancel);
        ivOk = (ImageView) v.findViewById(R.id.iv_qipai_ok);
        etAmount = (EditText) v.findViewById(R.id.et_qipai);
        iv10 = (ImageView) v.findViewById(R.id.iv10);
        iv50 = (ImageView) v.findViewById(R.id.iv50);
        iv100 = (ImageView) v.findViewById(R.id.iv100);
        iv200 = (ImageView) v.findViewById(R.id.iv200);
        iv500 = (ImageView) v.findViewById(R.id.iv500);
        iv1000 = (ImageView) v.findViewById(R.id.iv1000);
        // The username is read once, when the dialog is built, and is not refreshed when the
        // dialog is shown again.
        tvName.setText(AccountManager.INSTANCE.getUsername());
        ivRecharge.setOnClickListener(this);
        ivRefund.setOnClickListener(this);
        ivExit.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivOk.setOnClickListener(this);
        iv10.setOnClickListener(this);
        iv50.setOnClickListener(this);
        iv100.setOnClickListener(this);
        iv200.setOnClickListener(this);
        iv500.setOnClickListener(this);
        iv1000.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        dialog.setContentView(v);
    }

    /**
     * Also the retry path from the error image, so a retry fetches the game URL again instead of
     * reloading the old page.
     */
    private void loadGame() {
        requestGameUrl();
    }

    private void requestGameUrl() {
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so the
        // callbacks below do not touch views after that.
        ApiClient.INSTANCE
                .createService(QipaiService.class)
                .getGameUrl()
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<String>(QipaiWebActivity.this, true) {
                    @Override
                    public void onData(String url) {
                        // The fetched URL is the only input to loadPage.
                        loadPage(url);
                    }

                    @Override
                    public void showError(int errCode, String errMsg) {
                        // Both failure paths call super first to keep HttpObserver's own handling,
                        // then show the error image so the user can tap it to retry.
                        super.showError(errCode, errMsg);
                        dragView.setVisibility(View.GONE);
                        ivError.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dragView.setVisibility(View.GONE);
                        ivError.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The trimmed text is sent unchanged, with no numeric parsing here. The dialog closes only in
     * onData, so after a failed request it stays open with the amount still entered.
     */
    private void recharge(String amount){

        ApiClient.INSTANCE
                .createService(QipaiService.class)
                .recharge(amount)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<String>(this, true) {
                    @Override
                    public void onData(String res) {
                        ToastUtils.INSTANCE.showShort("充值成功");
                        if(null!=dialog&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Works like recharge, but for refund points; only a successful response dismisses the dialog.
     */
    private void refund(String amount){

        ApiClient.INSTANCE
                .createService(QipaiService.class)
                .refund(amount)
                .compose(RxSchedulers.SchedulerProvider.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpObserver<String>(this, true) {
                    @Override
                    public void onData(String res) {
                        ToastUtils.INSTANCE.showShort("退分成功");
                        if(null!=dialog&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // A single listener serves the error image and every dialog button, and the branch is
        // chosen by view id.
        int id = view.getId();
        if (id == R.id.iv_qipai_chongzhi) {
            isRecharge=true;
            // The order matches the reopen path: 10 is highlighted and written, then the field is
            // cleared.
            selectAmount(1);
            etAmount.setText("");
            ivRecharge.setBackgroundResource(R.drawable.cchongzhi);
            ivRefund.setBackgroundResource(R.drawable.ascore);
            rlRecharge.setVisibility(View.VISIBLE);
            tvLabel.setText("充值金额");
            tvUnit.setText("元");
            etAmount.setHint("输入金额");
        } else if (id == R.id.iv_qipai_tuifen) {
            isRecharge = false;
            etAmount.setText("");
            ivRecharge.setBackgroundResource(R.drawable.achongzhi);
            ivRefund.setBackgroundResource(R.drawable.cscore);
            // In refund mode the preset row is hidden, so only typed points are sent.
            rlRecharge.setVisibility(View.GONE);
            tvLabel.setText("退分点数");
            tvUnit.setText("点");
            etAmount.setHint("输入退分点");
        } else if (id == R.id.iv_qipai_exit) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            webView.loadUrl("");
            finish();
        } else if (id == R.id.iv_qipai_cancel) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == R.id.iv_qipai_ok) {
            // Input is trimmed first, so an entry of only spaces counts as blank. A blank entry
            // shows a toast chosen by the mode instead of sending a request.
            String amount = etAmount.getText().toString().trim();
            if (!"".equals(amount)) {
                if (isRecharge) {
                    recharge(amount);
                } else {
                    refund(amount);
                }
            } else {
                if (isRecharge) {
                    ToastUtils.INSTANCE.showShort("金额不能为空");
                } else {
                    ToastUtils.INSTANCE.showShort("分数不能为空");
                }
            }
        } else if (id == R.id.iv_x) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == R.id.iv10) {
            selectAmount(1);
        } else if (id == R.id.iv50) {
            selectAmount(2);
        } else if (id == R.id.iv100) {
            selectAmount(3);
        } else if (id == R.id.iv200) {
            selectAmount(4);
        } else if (id == R.id.iv500) {
            selectAmount(5);
        } else if (id == R.id.iv1000) {
            selectAmount(6);
        } else if (id == R.id.iv_error) {
            loadGame();
        }
    }

    @SuppressLint("SetTextI18n")
    private void selectAmount(int i){
        if (i == 1){
            iv10.setBackgroundResource(R.drawable.c10);
            iv50.setBackgroundResource(R.drawable.a50);
            iv100.setBackgroundResource(R.drawable.a100);
            iv200.setBackgroundResource(R.drawable.a200);
            iv500.setBackgroundResource(R.drawable.a500);
            iv1000.setBackgroundResource(R.drawable.a1000);
            etAmount.setText("10");
        } else if (i == 2){
            iv10.setBackgroundResource(R.drawable.a10);
            iv50.setBackgroundResource(R.drawable.c50);
            iv100.setBackgroundResource(R.drawable.a100);
            iv200.setBackgroundResource(R.drawable.a200);
            iv500.setBackgroundResource(R.drawable.a500);
            iv1000.setBackgroundResource(R.drawable.a1000);
            etAmount.setText("50");
        } else if (i == 3){
            iv10.setBackgroundResource(R.drawable.a10);
            iv50.setBackgroundResource(R.drawable.a50);
            iv100.setBackgroundResource(R.drawable.c100);
            iv200.setBackgroundResource(R.drawable.a200);
            iv500.setBackgroundResource(R.drawable.a500);
            iv1000.setBackgroundResource(R.drawable.a1000);
            etAmount.setText("100");
        } else if (i == 4){
            iv10.setBackgroundResource(R.drawable.a10);
            iv50.setBackgroundResource(R.drawable.a50);
            iv100.setBackgroundResource(R.drawable.a100);
            iv200.setBackgroundResource(R.drawable.c200);
            iv500.setBackgroundResource(R.drawable.a500);
            iv1000.setBackgroundResource(R.drawable.a1000);
            etAmount.setText("200");
        } else if (i == 5){
            iv10.setBackgroundResource(R.drawable.a10);
            iv50.setBackgroundResource(R.drawable.a50);
            iv100.setBackgroundResource(R.drawable.a100);
            iv200.setBackgroundResource(R.drawable.a200);
            iv500.setBackgroundResource(R.drawable.c500);
            iv1000.setBackgroundResource(R.drawable.a1000);
            etAmount.setText("500");
        } else if (i == 6) {
            iv10.setBackgroundResource(R.drawable.a10);
            iv50.setBackgroundResource(R.drawable.a50);
            iv100.setBackgroundResource(R.drawable.a100);
            iv200.setBackgroundResource(R.drawable.a200);
            iv500.setBackgroundResource(R.drawable.a500);
            iv1000.setBackgroundResource(R.drawable.c1000);
            etAmount.setText("1000");
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A press more than 1500 ms after the recorded one shows the toast and starts a new
        // window. With presses at 0 ms and 1200 ms the second one exits; with presses at 0 ms and
        // 1600 ms both only show the toast.
        if (now - lastBackPressTime > 1500) {
            ToastUtils.INSTANCE.showShort("再按一次退出！");
            lastBackPressTime = now;
        } else {
            webView.loadUrl("");
            super.onBackPressed();
        }
    }
}
