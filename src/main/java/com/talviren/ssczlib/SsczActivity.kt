/*
 * Hosts the main screen, where a bottom radio group switches fragments in frameLayout, and
 * enforces login for the last tab by opening LoginActivity and switching back to tab 0. Each tab's
 * fragment is created once, tagged with its index, and afterwards only hidden or shown, with
 * currentFragment tracking the visible one. Game data is loaded on create, and again when a result
 * for request code 1000 arrives, but only while UserSession reports a login. Back needs two
 * presses within 1500 ms to exit.
 */
package com.talviren.ssczlib

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.RadioButton
import com.talviren.commonlib.toast.AppMetaUtils
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.module.game.fragment.HomeFragment
import com.talviren.ssczlib.module.game.fragment.RecordFragment
import com.talviren.ssczlib.module.game.fragment.UserCenterFragment
import com.talviren.ssczlib.module.game.loader.GameDataLoader
import com.talviren.ssczlib.module.homepage.fragment.LotteryHistoryFragment
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity
import com.talviren.ssczlib.session.UserSession
import kotlinx.android.synthetic.main.s_activity_sscz.*

class SsczActivity : AppCompatActivity() {

    // Time in ms of the last back press that only showed the toast; starting at 0 means the first
    // press always toasts.
    private var lastBackPressTime: Long = 0

    // The fragment showFragment hides before showing the next one, so only one tab stays visible.
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_sscz)

        // The listener scans every child instead of using checkedId, so it can recolor all
        // buttons: t_colorPrimary for the checked one, textPrimary for the rest. Every child must
        // be a RadioButton or the cast throws.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            for (index in 0 until radioGroup.childCount) {
                val childAt = radioGroup.getChildAt(index) as RadioButton
                if (childAt.isChecked) {
                    when (index) {
                        // 最后一个标签需要登录，未登录时跳转登录并切回首页
                        radioGroup.childCount - 1 -> {
                            // With four children, index 3 is the guarded tab; a logged-in user
                            // sees its fragment, anyone else goes to login.
                            if (UserSession.instance.isLoggedIn()) {
                                showFragment(index)
                            } else {
                                LoginActivity.start(this)
                                // The delayed re-check of tab 0 runs after this change event ends,
                                // fires the listener again and shows the home fragment, so the
                                // guarded fragment is never shown here.
                                radioGroup.postDelayed(object : Runnable {
                                    override fun run() {
                                        checkRadio(0)
                                    }
                                }, 100)
                            }
                        }
                        else -> {
                            showFragment(index)
                        }
                    }
                    childAt.setTextColor(AppMetaUtils.getColor(this, R.color.t_colorPrimary))
                } else {
                    childAt.setTextColor(AppMetaUtils.getColor(this, R.color.textPrimary))
                }
            }
        }

        // Checking tab 0 fires the listener above, which creates and shows HomeFragment, so the
        // listener must be set first.
        checkRadio(0)

        if (UserSession.instance.isLoggedIn()) {
            GameDataLoader(this).load()
        }
    }

    // index must be below radioGroup's child count; otherwise getChildAt returns null and the cast
    // throws.
    fun checkRadio(index: Int) {
        val homeRadio = radioGroup.getChildAt(index) as RadioButton
        homeRadio.isChecked = true
    }

    private fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()

        // Using the index as tag lets a tab's fragment be added once and reused, keeping its state
        // across switches.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(index.toString())
        if (fragment == null) {
            // Indices 0 to 2 map to fixed fragments; any other index, including the last tab, gets
            // UserCenterFragment.
            when (index) {
                0 -> fragment = HomeFragment()
                1 -> fragment = LotteryHistoryFragment()
                2 -> fragment = RecordFragment()
                else -> fragment = UserCenterFragment()
            }
            transaction.add(R.id.frameLayout, fragment, index.toString())
        }
        if (currentFragment != null) transaction.hide(currentFragment!!)
        transaction.show(fragment)
        currentFragment = fragment
        // Allowing state loss lets a switch commit even after state is saved, such as the delayed
        // checkRadio(0) running in the background; such a change may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val nowTime = System.currentTimeMillis()
        // Example: a press at 0 ms toasts; a press at 1200 ms (gap 1200 ≤ 1500) exits; a press at
        // 2000 ms instead toasts again and resets the timer.
        if (nowTime - lastBackPressTime > 1500) {
            ToastUtils.instance.show("再按一次退出！")
            lastBackPressTime = nowTime
        } else {
            super.onBackPressed()
            // Ends the whole process right after the activity is finished.
            System.exit(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && UserSession.instance.isLoggedIn()) {
            GameDataLoader(this).load()
        }
    }
}
