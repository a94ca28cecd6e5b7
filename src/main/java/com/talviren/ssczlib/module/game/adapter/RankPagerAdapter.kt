/*
 * Pages through groups of winners: each inner list becomes one page, with its lines built as text
 * and passed to a fragment in its arguments.
 */
package com.talviren.ssczlib.module.game.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talviren.ssczlib.model.RankModel

/**
 * 中奖排行：每页三条
 */
class RankPagerAdapter(fm: FragmentManager, private val ranks: ArrayList<ArrayList<RankModel.Rank>>) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = RankPageFragment().apply {
        arguments = Bundle().apply {
            // Building strings here keeps Rank objects out of the Bundle; a page shows as many
            // lines as its inner list holds.
            putStringArrayList("lines", ArrayList(ranks[position].map { "恭喜 ${it.userName} 在 ${it.game} 中奖 ${it.money}元" }))
        }
    }

    override fun getCount() = ranks.size

    /**
     * A nested class with a no-argument constructor, so the framework can recreate it; with no
     * arguments it shows an empty column.
     */
    class RankPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                arguments?.getStringArrayList("lines")?.forEach { addView(TextView(context).apply { text = it }) }
            }
    }
}
