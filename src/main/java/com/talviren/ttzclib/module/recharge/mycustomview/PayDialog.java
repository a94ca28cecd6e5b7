/*
 * A dialog whose WebView loads the payment page from payurl or, when payurl is empty, from html
 * content. Navigations to http or https addresses stay in the WebView. Any other scheme goes to an
 * app through an ACTION_VIEW intent, and the dialog then closes. The listener hears
 * onAppNotInstalled with payWay when no app can take the intent, and onLaunchFailed when parsing
 * or launching throws.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付对话框：打开下单返回的支付页(payurl，或html页面内容)；页面跳到支付应用的地址
 * (非http)时调起该应用，没有安装或调起失败时通知listener
 */
public class PayDialog extends Dialog {

    public interface OnPayErrorListener {
        void onAppNotInstalled(int payType);

        void onLaunchFailed();
    }

    public PayDialog(final int payWay, final Context context, boolean cancelable, String payurl, String html,
                     final OnPayErrorListener listener) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(true);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") matches https too, and returning false lets the WebView load
                // the page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // A null resolve means no installed app handles the scheme, so nothing is
                    // started.
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        listener.onAppNotInstalled(payWay);
                    } else {
                        context.startActivity(intent);
                    }
                } catch (ActivityNotFoundException | IllegalArgumentException e) {
                    listener.onLaunchFailed();
                }
                // The dialog closes after every non-http address, whether or not an app was
                // launched.
                dismiss();
                return true;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(payurl)) {
            webView.loadUrl(payurl);
        } else {
            // With no base URL, the html content is loaded as given, in UTF-8.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
