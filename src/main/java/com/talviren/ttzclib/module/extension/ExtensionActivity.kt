/*
 * Hosts a ViewPager with a radio-group tab bar kept in step both ways: checking a tab moves the
 * pager, and swiping the pager checks the matching tab.
 */
package com.talviren.ttzclib.module.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.RadioButton
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ttzclib.R
import com.talviren.ttzclib.module.extension.adapter.ExtensionPagerAdapter
import kotlinx.android.synthetic.main.activity_extension.*

/**
 * 推广中心：推广首页、我的会员、会员投注、佣金记录四页，顶部标签跟随页面
 */
class ExtensionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extension)
        vpExtension.adapter = ExtensionPagerAdapter(supportFragmentManager)
        // Keeps up to three pages on each side of the current one alive instead of the default
        // one, so switching tabs does not rebuild them.
        vpExtension.offscreenPageLimit = 3
        // The checked button's index among the group's children becomes the page index, so button
        // order must match page order.
        rgExtension.setOnCheckedChangeListener { group, checkedId ->
            vpExtension.currentItem = group.indexOfChild(group.findViewById(checkedId))
        }
        // Checking the button here fires the group listener above, which then sets the same page
        // again.
        vpExtension.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (rgExtension.getChildAt(position) as RadioButton).isChecked = true
            }
        })
        (rgExtension.getChildAt(0) as RadioButton).isChecked = true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExtensionActivity::class.java))
        }
    }
}
