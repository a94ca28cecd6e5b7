/*
 * A RecordFragment whose kind is always draws; game still comes from its arguments.
 */
package com.talviren.ssczlib.module.homepage.fragment

import com.talviren.ssczlib.module.game.fragment.RecordFragment

/**
 * 开奖结果：所有游戏的开奖
 */
class LotteryHistoryFragment : RecordFragment() {

    override val kind: String
        get() = "draws"
}
