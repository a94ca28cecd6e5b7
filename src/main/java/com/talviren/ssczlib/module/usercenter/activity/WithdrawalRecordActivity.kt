/*
 * Withdrawal records page: the whole screen is a RecordFragment list of kind withdrawals under the
 * title 提款记录, with the game left empty.
 */
package com.talviren.ssczlib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.module.game.fragment.RecordFragment

/**
 * 提款记录
 */
class WithdrawalRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RecordFragment.show(this, "提款记录", "withdrawals")
    }

    companion object {
        fun start(context: Context) {
            // Needs no extras; onCreate reads none.
            context.startActivity(Intent(context, WithdrawalRecordActivity::class.java))
        }
    }
}
