/*
 * Binds each home game to a row with its name; tapping the row opens GameActivity for that game.
 */
package com.talviren.ssczlib.module.game.adapter

import android.support.v4.app.FragmentActivity
import com.talviren.commonlib.weight.recycler.BaseAdapter
import com.talviren.commonlib.weight.recycler.BaseViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GamesModel
import com.talviren.ssczlib.module.game.activity.GameActivity

/**
 * 首页的游戏：点击打开游戏
 */
class GameAdapter(private val act: FragmentActivity, games: ArrayList<GamesModel.Game>) :
    BaseAdapter<GamesModel.Game>(act, games) {

    override fun getLayoutId(position: Int) = R.layout.s_item_game

    override fun convert(holder: BaseViewHolder, t: GamesModel.Game, position: Int) {
        holder.setText(R.id.tvGameName, t.name)
        // Passes the game code, name and category, starting from act, the activity given to the
        // adapter.
        holder.itemView.setOnClickListener { GameActivity.start(act, t.game, t.name, t.category) }
    }
}
