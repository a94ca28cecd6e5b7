/*
 * Shows the page from the url extra in a WebView with JavaScript turned on; a missing extra loads
 * an empty string.
 */
package com.talviren.ttzclib.module.gamepk.activity

import android.os.Bundle
import android.webkit.WebViewClient
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ttzclib.R
import kotlinx.android.synthetic.main.activity_discount_detail.*

/**
 * 优惠详情：显示"url"所给的活动页面
 */
class DiscountDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_detail)
        wvDiscount.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        wvDiscount.webViewClient = WebViewClient()
        wvDiscount.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
