/*
 * Shows one fixed web page inside the app. A loading dialog opens before the page loads. The
 * WebViewClient hides the web view and shows a loading layout when a page starts, then reverses
 * both and dismisses the dialog when the page finishes. Link taps are consumed without navigating,
 * and certificate errors cancel the load.
 */
package com.talviren.ttzc.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.MainActivity;
import com.talviren.commonlib.weight.CommonDialog;

public class MoreFragment extends Fragment
{
    MainActivity activity;
    WebView webView;
    RelativeLayout loadingLayout;
    CommonDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();

        initViews(view);

        setupWebView();

        return view;
    }

    private void initViews(View view)
    {
        webView = view.findViewById(R.id.wb_more);
        loadingLayout = view.findViewById(R.id.rl_more);
    }

    private void setupWebView()
    {
        // The dialog is shown at once and only onPageFinished dismisses it, so it stays up until a
        // page finishes loading.
        loadingDialog = new CommonDialog(activity, true);
        loadingDialog.show();


        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        // 缩放至屏幕的大小
        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);

        System.out.println("url------"+"http://m.china.nba.com/importantdatetoapp/wap.htm");

        webView.loadUrl("http://m.china.nba.com/importantdatetoapp/wap.htm");
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
            {
                // Cancelling stops a page with a certificate error from loading instead of
                // proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // The web view stays hidden while the loading layout covers its area.
                view.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                view.setVisibility(View.VISIBLE);
                if (loadingDialog!=null)
                {
                    // This runs for every finished page, so later loads dismiss the same dialog
                    // again.
                    loadingDialog.dismiss();
                }
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // Returning true tells the web view the app handled the address, so tapped links
                // go nowhere and the current page stays.
                return true;
            }
        });
    }
}
