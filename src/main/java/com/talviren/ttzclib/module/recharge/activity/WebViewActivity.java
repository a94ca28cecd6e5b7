/*
 * Shows a payment page from the extras sent by RechargeActivity: HTML in "string" is preferred,
 * otherwise "url" is loaded, and "title" goes into the heading. A WebViewClient sends each
 * navigation through handleUrl. handleUrl leaves http, https and ftp links to the WebView, except
 * one prefix that reopens in a new instance of this screen. Every other scheme is handed to an
 * external app as a parsed intent. A WebChromeClient shows load progress.
 */
package com.talviren.ttzclib.module.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talviren.commonlib.base.BaseActivity;
import com.talviren.commonlib.utils.ToastUtils;
import com.talviren.ttzclib.R;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tvTitle_007)
    TextView tvTitle_007;
    @BindView(R.id.iv_back_title_007)
    ImageView iv_back_title_007;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Read once in onCreate from the intent extras; any of them may be null.
     */
    private String url;
    String title;
    String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        html = getIntent().getStringExtra("string");

        // A null title is shown as the text "null" followed by the suffix.
        tvTitle_007.setText(title + "充值");

        initWebView();
    }

    @OnClick({R.id.iv_back_title_007})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back_title_007) {
            finish();
        }
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("PayLog--", url);
                // True means the link was dealt with outside this WebView; otherwise the WebView
                // loads it itself.
                if (handleUrl(view,url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript, file access and zoom are turned on, and cached copies are used even when
        // stale. Pages are laid out as a single column at overview width.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again with the current value for any lower
                // progress.
                if (newProgress == 100) {
                    progressBar1.setVisibility(View.GONE);
                } else { // 网页正在加载,打开进度条
                    progressBar1.setVisibility(View.VISIBLE);
                    // 设置进度值
                    progressBar1.setProgress(newProgress);
                }
            }
        });
        // HTML takes priority over the URL, and the literal string "null" also counts as missing;
        // when both are missing, nothing is loaded.
        if (!(TextUtils.isEmpty(html) || html == null || "".equals(html) || "null".equals(html))){
            webView.loadDataWithBaseURL("",html, "text/html","utf-8","");
        }else if (!(TextUtils.isEmpty(url) || url == null || "".equals(url) || "null".equals(url))){
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only back, closes the screen.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when it has started another activity for the link.
     */
    private boolean handleUrl(WebView webView, String url) {
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {

            // URLs with this prefix open in a new instance of this screen, with the URL and this
            // screen's title but no HTML.
            if (url.startsWith("https://h5pay.jd.com/jdpay/")) {
                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
                return true;
            }
        } else {
            // Other schemes are parsed as intent URIs; a parse failure returns false, so the
            // WebView handles the link itself.
            Intent intent = null;
            try {
                intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                String message = e.getLocalizedMessage();
                Log.e("PayLog",message);
                if (message.contains("No Activity found to handle Intent")){
                    ToastUtils.instance.showShort("请先安装" + title );
                    return false;
                }else {
                    return false;
                }
            }
            // Limits the intent to browsable activities, drops any explicit component or selector
            // and strips the URI-permission grant flags, so a page can't aim it at one component
            // or pass URI access through it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            try {
                startActivity(intent);
                return true;
            } catch (Exception e) {
                String message = e.getLocalizedMessage();
                Log.e("PayLog",message);
                // When no app can handle the intent, a toast asks the user to install the app
                // named by the title; either way false lets the WebView try the link.
                if (message.contains("No Activity found to handle Intent")){
                    ToastUtils.instance.showShort("请先安装" + title );
                    return false;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

}
