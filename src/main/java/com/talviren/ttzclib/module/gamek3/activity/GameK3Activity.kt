/*
 * Loads one game's play groups from GameK3Service and flattens them into a single RecyclerView of
 * header rows and play rows. The player's choices live in a title-keyed map that is shared with
 * each group's PkPlayAdapter and PlayOddsAdapter. Both adapters report clicks through one listener
 * into select(), which updates the map and the count. A Handler tick counts the server's remaining
 * seconds down on screen, and onComplete reloads the whole game, which clears all choices.
 */
package com.talviren.ttzclib.module.gamek3.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.weight.recycler.base.ViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.gamek3.K3GameResponce
import com.talviren.ttzclib.entity.gamek3.K3GameResponce.Menu.MenuItem.MenuItemPlay
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.gamek3.api.GameK3Service
import com.talviren.ttzclib.module.gamek3.countdown.CountdownManager
import com.talviren.ttzclib.module.gamek3.play.adapter.PkPlayAdapter
import com.talviren.ttzclib.module.gamek3.play.adapter.PlayOddsAdapter
import com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemDelegate
import com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemListener
import com.talviren.ttzclib.module.gamek3.play.adapter.limit.PlayLimitType
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_game_k3.*

/**
 * 彩种玩法：从服务端取玩法和赔率，按玩法组列出(数字玩法每行3个，其余每行2个)，
 * 在每组的限制内选中/取消，显示已选注数和距下期开奖的倒计时
 */
class GameK3Activity : BaseActivity(), CountdownManager.CompleteListener {

    /**
     * 选中的玩法，按玩法组的标题分组
     */
    val selections = HashMap<String, ArrayList<MenuItemPlay>>()
    // One entry per list row: a null delegate marks a group header whose second is the title
    // String; otherwise second is the chunk of plays that delegate binds.
    private val rows = ArrayList<Pair<PlayItemDelegate<List<MenuItemPlay>>?, Any>>()
    private val handler = Handler()
    // Seconds left as shown on screen; tick lowers it but never below zero.
    private var remainSeconds = 0

    // Each run lowers the count first, then shows it and reposts itself, so a server value of 125
    // first shows 02:04. It keeps reposting at 00:00 until removed.
    private val tick = object : Runnable {
        override fun run() {
            if (remainSeconds > 0) {
                remainSeconds--
            }
            tvCountdown.text = String.format("距下期开奖 %02d:%02d", remainSeconds / 60, remainSeconds % 60)
            handler.postDelayed(this, CountdownManager.intervalMs)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_k3)
        tvGameTitle.text = intent.getStringExtra(EXTRA_TITLE)
        rvPlays.layoutManager = LinearLayoutManager(this)
        rvPlays.adapter = RowAdapter()
        CountdownManager.completeListeners.add(this)
        loadGame()
    }

    private fun loadGame() {
        ApiClient.createService(GameK3Service::class.java)
                .game(intent.getIntExtra(EXTRA_ID, 0))
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : HttpObserver<K3GameResponce>(this) {
                    override fun onData(data: K3GameResponce) {
                        showGame(data)
                    }
                })
    }

    private fun showGame(game: K3GameResponce) {
        tvIssue.text = "第${game.issue}期"
        // Both are cleared on every load, so a reload at the end of a period drops all earlier
        // choices.
        selections.clear()
        rows.clear()
        for (menu in game.menu) {
            for (group in menu.items) {
                rows.add(Pair(null, group.title))
                val pk = PkPlayAdapter(group.title, selections)
                val odds = PlayOddsAdapter(group.title, selections,
                        PlayLimitType.values().firstOrNull { it.name == group.limit } ?: PlayLimitType.NONE)
                val listener = object : PlayItemListener {
                    override fun onPlaySelected(item: MenuItemPlay, _check: Boolean) = select(group.title, item, _check)
                }
                pk.listener = listener
                odds.listener = listener
                // Groups whose play names are only digits get three plays per row, others two. A
                // group with no plays counts as numeric but yields no rows.
                val numeric = group.plays.all { it.name.matches("[0-9]+".toRegex()) }
                for (chunk in rowsOf(group.plays, if (numeric) 3 else 2)) {
                    // The odds delegate is asked first, then the pk one, with the index this row
                    // will take; a chunk that neither accepts is left out of the list.
                    val delegate = listOf(odds, pk).firstOrNull { it.accepts(chunk, rows.size) }
                    if (delegate != null) {
                        rows.add(Pair(delegate, chunk))
                    }
                }
            }
        }
        rvPlays.adapter?.notifyDataSetChanged()
        showSelectedCount()
        remainSeconds = game.remainSeconds
        // The pending tick is removed before posting so only one runs; two would each lower the
        // count every interval.
        handler.removeCallbacks(tick)
        handler.post(tick)
        CountdownManager.addCountdown(game.remainSeconds)
    }

    /**
     * The plays in rows of perRow; a last row of one takes a play from the row before, so every
     * row has at least two.
     */
    private fun rowsOf(plays: List<MenuItemPlay>, perRow: Int): List<List<MenuItemPlay>> {
        val rows = plays.chunked(perRow).toMutableList()
        // With three per row, seven plays chunk to 3,3,1 and become 3,2,2, and four become 2,2.
        // The moved play goes to the front of the last row, so play order is kept. A single play
        // stays a row of one.
        if (rows.size > 1 && rows.last().size == 1) {
            val previous = rows[rows.size - 2]
            rows[rows.size - 2] = previous.dropLast(1)
            rows[rows.size - 1] = listOf(previous.last()) + rows.last()
        }
        return rows
    }

    private fun select(titleKey: String, item: MenuItemPlay, check: Boolean) {
        // getOrPut creates a list even when unchecking an item that was never selected; the empty
        // check below then drops it, so the map never keeps an empty list.
        val selected = selections.getOrPut(titleKey) { ArrayList() }
        if (check) selected.add(item) else selected.remove(item)
        if (selected.isEmpty()) selections.remove(titleKey)
        showSelectedCount()
    }

    private fun showSelectedCount() {
        tvSelected.text = "已选 ${selections.values.sumBy { it.size }} 注"
    }

    /**
     * 本期结束，取下一期的玩法和倒计时
     */
    override fun onComplete() {
        loadGame()
    }

    override fun onDestroy() {
        // Stops the tick and unregisters from CountdownManager's shared listener list, so neither
        // keeps updating views nor keeps holding this destroyed activity.
        handler.removeCallbacks(tick)
        CountdownManager.completeListeners.remove(this)
        super.onDestroy()
    }

    private inner class RowAdapter : RecyclerView.Adapter<ViewHolder>() {

        /**
         * The view type is the layout id itself, so onCreateViewHolder can inflate viewType
         * directly; header rows use item_play_group.
         */
        override fun getItemViewType(position: Int) = rows[position].first?.getLayoutId() ?: R.layout.item_play_group

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val row = rows[position]
            // A header row's root view must be a TextView for this cast to work.
            if (row.first == null) {
                (holder.itemView as TextView).text = row.second as String
            } else {
                row.first!!.bind(holder, row.second as List<MenuItemPlay>, position)
            }
        }

        override fun getItemCount() = rows.size
    }

    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_TITLE = "title"

        fun start(ctx: Context, id: Int, type: Int, title: String) {
            val intent = Intent(ctx, GameK3Activity::class.java)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra("type", type)
            intent.putExtra(EXTRA_TITLE, title)
            ctx.startActivity(intent)
        }
    }
}
