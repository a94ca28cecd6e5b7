/*
 * Bets list through RecordFragment.show. The no-argument start covers all games; the other start
 * limits the list to one game and puts its name in the title.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.module.game.fragment.RecordFragment

/**
 * 投注记录：所有游戏，或从游戏打开时只有该游戏
 */
class BettingRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("name")
        // Example: name N gives the title "N 投注记录"; with no game extra, an empty game is sent.
        RecordFragment.show(this, if (name == null) "投注记录" else "$name 投注记录", "bets", intent.getStringExtra("game") ?: "")
    }

    companion object {
        fun start(context: Context) {
            // No extras, so the title and game take their defaults.
            context.startActivity(Intent(context, BettingRecordActivity::class.java))
        }

        fun start(context: Context, game: String, name: String) {
            context.startActivity(Intent(context, BettingRecordActivity::class.java).putExtra("game", game).putExtra("name", name))
        }
    }
}
