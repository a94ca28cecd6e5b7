package com.talviren.ssczlib.module.usercenter.activity

import android.webkit.WebViewClient

/**
 * 规则页里的链接在本页打开
 */
class GameRulesWebViewClient : WebViewClient()
