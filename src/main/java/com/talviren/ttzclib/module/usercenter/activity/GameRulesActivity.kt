/*
 * Shows a rules web page whose URL comes from the server. onCreate asks BettingService.getRules
 * for the page matching the "type" extra, falling back to "50" when none was passed. When the
 * observer delivers the URL, loadUrl builds an AgentWeb inside webViewContainer and loads it. The
 * pause, resume and destroy callbacks forward to the WebView's lifecycle only once agentWeb
 * exists. The request is bound to the DESTROY event, so a late response does not reach a destroyed
 * activity.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.just.agentweb.AgentWeb
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.CommonDialog
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.BettingService
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import kotlinx.android.synthetic.main.activity_game_rules.*

class GameRulesActivity : BaseActivity() {

    companion object GameRulesLauncher {
        /**
         * Passing no extra makes onCreate use its "50" default.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GameRulesActivity::class.java))
        }

        fun start(context: Context, type: String) {
            val intent = Intent(context, GameRulesActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    // A WebViewClient that overrides nothing keeps followed links inside this WebView instead of
    // handing them to another app.
    private val webViewClient = object : WebViewClient() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rules)
        val type = intent?.getStringExtra("type") ?: "50"
        // Each onCreate builds a fresh service proxy.
        val service = ApiClient.createService(BettingService::class.java)
        service.getRules(type)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<String>() {
                    // The response body is used directly as the page URL.
                    override fun onData(value: String) {
                        loadUrl(value)
                    }
                })
    }

    // Stays null until the rules request succeeds, so every lifecycle call below uses a safe call.
    private var agentWeb: AgentWeb? = null

    private fun loadUrl(url: String) {
        // The AgentWeb is attached as a full-size child of webViewContainer, with a 2-pixel
        // progress indicator.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                        webViewContainer,
                        ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                .useDefaultIndicator(Color.parseColor("#ffde58"), 2)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url)
        //禁止滚动到顶部或底部时的阴影
        val view = agentWeb!!.webCreator.webView
        view.overScrollMode = View.OVER_SCROLL_NEVER
        //设置缓存模式
        val settings = view.settings
        // When online the WebView uses normal HTTP caching. When offline it serves cached copies
        // even if they have expired, and goes to the network only for pages it has never stored.
        settings.cacheMode = if (NetworkUtils.isNetworkConnected())
            WebSettings.LOAD_DEFAULT
        else
            WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    // The WebView is paused before the activity's own onPause runs.
    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    // The WebView is torn down before the activity is destroyed.
    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun titleRightBtnClick(view: View) {
        CommonDialog(this, false).show()
    }
}
