/*
 * Messages page: the whole screen is a RecordFragment list of kind messages under the title 消息,
 * with the game left empty.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.module.game.fragment.RecordFragment

/**
 * 消息
 */
class UserMessageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RecordFragment.show(this, "消息", "messages")
    }

    companion object {
        fun start(context: Context) {
            // Needs no extras; onCreate reads none.
            context.startActivity(Intent(context, UserMessageActivity::class.java))
        }
    }
}
