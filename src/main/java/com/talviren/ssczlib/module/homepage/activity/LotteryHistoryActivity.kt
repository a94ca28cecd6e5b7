/*
 * Draw results for one game: the whole screen is a RecordFragment list of kind draws, with the
 * game taken from the intent.
 */
package com.talviren.ssczlib.module.homepage.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.module.game.fragment.RecordFragment

/**
 * 一个游戏的开奖结果
 */
class LotteryHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No game extra gives an empty game, the same as show()'s default.
        RecordFragment.show(this, "开奖结果", "draws", intent.getStringExtra("game") ?: "")
    }

    companion object {
        fun start(context: Context, game: String) {
            context.startActivity(Intent(context, LotteryHistoryActivity::class.java).putExtra("game", game))
        }
    }
}
