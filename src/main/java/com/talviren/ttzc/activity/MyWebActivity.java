/*
 * Shows a web page inside the app, taking its address from the "url" intent extra; JavaScript is
 * turned on before loading.
 */
package com.talviren.ttzc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talviren.ttzc.R;

/**
 * Shows the web page given in the "url" extra (team and player pages).
 */
public class MyWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        WebView webView = findViewById(R.id.wb_my);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links are handed to an outside browser; the default
        // client keeps navigation in this view.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // isEmpty covers both a missing extra (null) and an empty string, and in either case the
        // view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
