/*
 * Draws a row of exactly two plays as two tappable cells, each showing a name and formatted odds,
 * and keeps their highlight in step with the shared selection map. Every bind and every tap asks
 * canSelect about the play, playItemMaps and titleKey. A true answer is treated as selected, so a
 * tap clears the highlight and reports _check = false. A false answer runs checkLimit first, and
 * only if it passes does the cell highlight and report _check = true. The adapter reads
 * playItemMaps but never writes it, so the counts checkLimit sees change only when the map is
 * updated elsewhere.
 */
package com.talviren.ttzclib.module.gamek3.play.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.weight.recycler.base.ViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.gamek3.K3GameResponce.Menu.MenuItem.MenuItemPlay
import com.talviren.ttzclib.module.gamek3.countdown.GameK3Config
import com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemDelegate
import com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemListener

/**
 * titleKey names this group's entry in playItemMaps, which holds selected plays keyed by title;
 * both are read live on each bind and tap.
 */
class PkPlayAdapter(
    val titleKey: String,
    val playItemMaps: HashMap<String, ArrayList<MenuItemPlay>>,
) : PlayItemDelegate<List<MenuItemPlay>> {
    /**
     * Optional; while null, taps still change the cell backgrounds but no selection change is
     * reported.
     */
    var listener: PlayItemListener? = null

    override fun accepts(item: List<MenuItemPlay>, position: Int): Boolean {
        // Exactly two plays, matching the two cells bind fills by index; rows of any other size
        // are left to other delegates.
        return item.size == 2
    }

    override fun getLayoutId(): Int {
        return R.layout.item_odds_dele_square_2
    }

    override fun bind(holder: ViewHolder, items: List<MenuItemPlay>, position: Int) {
        holder.setText(R.id.item_name_0, items[0].name)
        holder.setText(R.id.item_odd_0, GameK3Config.formatOdds(items[0].odds))

        holder.setText(R.id.item_name_1, items[1].name)
        holder.setText(R.id.item_odd_1, GameK3Config.formatOdds(items[1].odds))

        GameK3Config.applyTextStyle(holder.getView(R.id.item_name_0) as TextView)
        GameK3Config.applyTextStyle(holder.getView(R.id.item_name_1) as TextView)

        // Both branches set a drawable so a recycled holder never keeps the previous row's
        // highlight.
        if (canSelect(items[0], playItemMaps, titleKey)) {
            holder.setBackgroundRes(R.id.item_play_0, R.drawable.k3_bg_play_item_click)
        } else {
            holder.setBackgroundRes(R.id.item_play_0, R.drawable.k3_bg_play_item)
        }

        if (canSelect(items[1], playItemMaps, titleKey)) {
            holder.setBackgroundRes(R.id.item_play_1, R.drawable.k3_bg_play_item_click)
        } else {
            holder.setBackgroundRes(R.id.item_play_1, R.drawable.k3_bg_play_item)
        }

        // The lambda captures this bind's items, so a later bind of the same holder replaces it
        // with one for the new row.
        holder.setOnClickListener(R.id.item_play_0, View.OnClickListener {
            if (canSelect(items[0], playItemMaps, titleKey)) {
                holder.setBackgroundRes(R.id.item_play_0, R.drawable.k3_bg_play_item)
                if (listener != null) listener!!.onPlaySelected(
                    items[0],
                    _check = false
                )
            } else {
                // A refused tap returns before the background or listener is touched, leaving the
                // cell unselected.
                if (!checkLimit(items[0])) return@OnClickListener
                holder.setBackgroundRes(R.id.item_play_0, R.drawable.k3_bg_play_item_click)
                if (listener != null) listener!!.onPlaySelected(
                    items[0],
                    _check = true
                )
            }
        })

        holder.setOnClickListener(R.id.item_play_1, View.OnClickListener {
            if (canSelect(items[1], playItemMaps, titleKey)) {
                holder.setBackgroundRes(R.id.item_play_1, R.drawable.k3_bg_play_item)
                if (listener != null) listener!!.onPlaySelected(
                    items[1],
                    _check = false
                )
            } else {
                if (!checkLimit(items[1])) return@OnClickListener
                holder.setBackgroundRes(R.id.item_play_1, R.drawable.k3_bg_play_item_click)
                if (listener != null) listener!!.onPlaySelected(
                    items[1],
                    _check = true
                )
            }
        })
    }

    /**
     * Refuses a new pick once this group already holds 7 plays: with 7 under titleKey, the eighth
     * tap shows the total-number toast and returns false. A group with no entry yet skips that
     * cap, and passing picks then go through checkSameRank.
     */
    fun checkLimit(item: MenuItemPlay): Boolean {
        // 多注数字
        if (playItemMaps.containsKey(titleKey)) {
            val itemSelect = playItemMaps[titleKey]!!
            if (itemSelect.size >= 7) {
                val tips =
                    AppConfig.context.resources.getString(R.string.game_limit_pk_total_num)
                ToastUtils.instance.showShort(tips)
                return false
            }
        }

        // 判断同名次不能叠注
        return checkSameRank(item)
    }

    /**
     * Counts, across every group in playItemMaps, the selected plays whose name equals item's;
     * TextUtils.equals also treats two null names as equal. With the same name picked in 7 groups,
     * count is 7, so the toast shows and the pick is refused, while 6 lets it through.
     */
    fun checkSameRank(item: MenuItemPlay): Boolean {
        var count = 0
        for (key in playItemMaps.keys) {
            val itemSelect = playItemMaps[key]!!
            for (playItem in itemSelect) {
                if (TextUtils.equals(item.name, playItem.name)) {
                    count++
                }
            }
        }

        if (count >= 7) {
            val tips =
                AppConfig.context.resources.getString(R.string.game_limit_pk_same_rank)
            ToastUtils.instance.showShort(tips)
            return false
        }
        return true
    }
}
