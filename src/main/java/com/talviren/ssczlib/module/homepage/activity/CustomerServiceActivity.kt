/*
 * Support page with the shared title bar, whose back arrow closes it, and an AgentWeb view in
 * webViewContainer that loads the support page once in onCreate. The lifecycle overrides forward
 * pause, resume and destroy to the web view so it follows the activity.
 */
package com.talviren.ssczlib.module.homepage.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.just.agentweb.AgentWeb
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.R

/**
 * 在线客服页面
 */
class CustomerServiceActivity : BaseActivity() {

    private var agentWeb: AgentWeb? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_customer_service)
        findViewById<TextView>(R.id.tvTitle007).text = "在线客服"
        findViewById<android.view.View>(R.id.ivBack007).setOnClickListener { finish() }
        // The -1 sizes are MATCH_PARENT, so the web view fills the container; the default
        // indicator gets the given colour and a height of 2.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<FrameLayout>(R.id.webViewContainer), ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(Color.parseColor("#ffde58"), 2)
                .createAgentWeb()
                .ready()
                .go("http://web.app-server.example/?a=kefu")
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

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerServiceActivity::class.java))
        }
    }
}
