/*
 * Supplies the four pages of the extension screen to a ViewPager: the page index picks a fragment,
 * and every index past 2 falls through to the commission page.
 */
package com.talviren.ttzclib.module.extension.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.talviren.commonlib.base.LazyFragment
import com.talviren.ttzclib.module.extension.betting.CommissionFragment
import com.talviren.ttzclib.module.extension.betting.ExtensionHomeFragment
import com.talviren.ttzclib.module.extension.betting.MemberBettingFragment
import com.talviren.ttzclib.module.extension.betting.MembersListFragment

class ExtensionPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment? = createFragment(position)

    /**
     * Builds a new fragment on each call. Positions 0 to 2 map one-to-one, and the else branch
     * covers position 3 plus any out-of-range index.
     */
    fun createFragment(position: Int): LazyFragment {
        return when (position) {
            0 -> {
                //推广消息
                ExtensionHomeFragment()
            }
            1 -> {
                MembersListFragment()
            }
            2 -> {
                MemberBettingFragment()
            }
            else -> {
                //佣金记录
                CommissionFragment()
            }
        }
    }

    override fun getCount() = 4
}
