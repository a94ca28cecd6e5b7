/*
 * An activity that only shows the activity_user_agreement layout; start opens it.
 */
package com.talviren.ttzclib.module.usercenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ttzclib.R

/**
 * 法律声明
 */
class UserAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
    }

    companion object {
        /**
         * The Intent sets no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserAgreementActivity::class.java))
        }
    }
}
