/*
 * Shows the rules page for one game type in an AgentWeb-managed WebView that fills the layout's
 * container. onCreate reads the optional "type" extra, builds the page address from it and hands
 * it to loadUrl, which creates the AgentWeb instance, starts the load and then tunes the WebView.
 * The instance is kept in agentWeb so the pause, resume and destroy callbacks can forward to its
 * web lifecycle. Each of those calls is null-safe, so it does nothing if loadUrl never ran.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout
import com.just.agentweb.AgentWeb
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.commonlib.weight.CommonDialog
import com.talviren.ssczlib.R

class GameRulesActivity : BaseActivity() {

    private var agentWeb: AgentWeb? = null

    private val webViewClient = GameRulesWebViewClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_game_rules)
        // A missing extra, as from the one-argument start, becomes an empty string, so the
        // lottery_type parameter is sent with no value.
        val type = intent?.getStringExtra("type") ?: ""
        loadUrl("http://web.app-server.example/?a=rule&lottery_type=${type}")
    }

    private fun loadUrl(url: String) {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<FrameLayout>(R.id.webViewContainer), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 。
                .useDefaultIndicator(Color.parseColor("#ffde58"), 2)// 使用默认进度条
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url)
        // Non-null here because agentWeb was assigned by the chain just above.
        val agentWebCreator = agentWeb!!.webCreator
        val webView = agentWebCreator.webView
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        // The cache mode below depends on connectivity. Offline, LOAD_CACHE_ELSE_NETWORK uses
        // cached content even if it is stale and only goes to the network when nothing is cached.
        // Online, LOAD_DEFAULT follows the normal cache rules.
        val webSettings = webView.settings

        //优先使用缓存:
        webSettings.cacheMode = if (!NetworkUtils.isNetworkConnected()) {
            //不联网，优先加载本地缓存
            WebSettings.LOAD_CACHE_ELSE_NETWORK
        } else {
            //联网，默认使用缓存
            WebSettings.LOAD_DEFAULT
        }
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun titleRightBtnClick(view: View) {
        CommonDialog(this, false).show()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GameRulesActivity::class.java))
        }

        /**
         * Passes the game as the "type" extra that onCreate puts into the page address.
         */
        fun start(context: Context, game: String) {
            val intent = Intent(context, GameRulesActivity::class.java)
            intent.putExtra("type", game)
            context.startActivity(intent)
        }
    }
}
