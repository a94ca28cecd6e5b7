/*
 * Base screen for the recharge flow that refuses to open without a network connection, then
 * inflates the subclass layout, wires an optional back arrow and calls initView. Subclasses supply
 * getLayoutId and initView, and initView runs after setContentView, so it can look up views.
 * Closing through finish first hides the soft keyboard.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.utils.NetworkUtils
import com.talviren.ssczlib.R

abstract class CZBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before setContentView; the early return means neither the layout nor initView
        // runs on an activity that is already finishing.
        if (!NetworkUtils.isNetworkConnected()) {
            showShort("当前网络不可用，请检查网络情况")
            finish()
            return
        }
        setContentView(getLayoutId())
        findViewById<ImageView>(R.id.ivBack007)?.let {
            it.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                   finish()
                }
            })
        }
        initView()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    fun setTitleText(titleStr: String) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle007)
        tvTitle?.let {
            tvTitle.text = titleStr
        }
    }

    override fun finish() {
        //关闭软键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Both a focused view and its window token are needed; without either there is nothing to
        // hide, and the activity just closes.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        super.finish()
    }

}
