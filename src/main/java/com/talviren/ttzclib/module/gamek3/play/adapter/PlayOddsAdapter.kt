/*
 * Draws a row of two or three plays whose first name is all digits, each cell showing a name in a
 * grey circle, its odds, and a highlight tied to the shared selection map. On bind, each cell's
 * background follows canSelect. Tapping a cell that canSelect reports true clears it and reports
 * _check = false. Any other tap must first pass checkLimit, after which setPlayBackground
 * highlights the cell and the listener gets _check = true. The cap that checkLimit applies depends
 * only on limitType and on the size of the titleKey entry in playItemMaps, which this adapter
 * reads but never changes.
 */
package com.talviren.ttzclib.module.gamek3.play.adapter

import android.view.View
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.weight.recycler.base.ViewHolder
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.gamek3.K3GameResponce.Menu.MenuItem.MenuItemPlay
import com.talviren.ttzclib.module.gamek3.countdown.GameK3Config
import com.talviren.ttzclib.module.gamek3.play.adapter.limit.PlayLimitType
import com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemDelegate
import com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemListener

/**
 * limitType picks the per-group cap used in checkLimit; the NONE default lets every pick through.
 */
class PlayOddsAdapter(
    val titleKey: String,
    val playItemMaps: HashMap<String, ArrayList<MenuItemPlay>>,
    private val limitType: PlayLimitType = PlayLimitType.NONE
) : PlayItemDelegate<List<MenuItemPlay>> {
    /**
     * Optional; while null, taps still toggle the cell backgrounds but nothing is reported.
     */
    var listener: PlayItemListener? = null

    override fun accepts(item: List<MenuItemPlay>, position: Int): Boolean {
        // Only rows of at least two plays whose first play name is all digits belong here, since
        // bind reads items[0] and items[1]. The size check must come first so item[0] is never
        // read on an empty list.
        return item.size > 1 && item[0].name.matches("[0-9]+".toRegex())
    }

    override fun getLayoutId(): Int {
        return R.layout.item_odds_dele_square_3
    }

    override fun bind(holder: ViewHolder, items: List<MenuItemPlay>, position: Int) {
        // Reads items[0] and items[1] unguarded; accepts takes only rows of at least two plays.
        holder.setText(R.id.item_name_0, items[0].name)
        holder.setText(R.id.item_odd_0, GameK3Config.formatOdds(items[0].odds))

        holder.setText(R.id.item_name_1, items[1].name)
        holder.setText(R.id.item_odd_1, GameK3Config.formatOdds(items[1].odds))

        // 统计按钮 背景和文字设置
        holder.setBackgroundRes(R.id.item_name_0, R.drawable.k3_bg_play_item_gary_circle)
        // The name circle and text colour are reset on every bind, whatever the selection state,
        // so recycled holders start from the same look.
        holder.setTextColorRes(R.id.item_name_0, R.color.textPrimary)

        holder.setBackgroundRes(R.id.item_name_1, R.drawable.k3_bg_play_item_gary_circle)
        holder.setTextColorRes(R.id.item_name_1, R.color.textPrimary)

        // 大小单双 背景复选框 状态
        this.setPlayBackground(holder, 0, canSelect(items[0], playItemMaps, titleKey))

        // Backgrounds are set from canSelect on each bind, so a recycled holder never keeps the
        // previous row's highlight.
        this.setPlayBackground(holder, 1, canSelect(items[1], playItemMaps, titleKey))

        // 大小单双 点击事件
        holder.setOnClickListener(R.id.item_play_0, View.OnClickListener {
            if (canSelect(items[0], playItemMaps, titleKey)) {
                this.setPlayBackground(holder, 0, false)
                if (listener != null) listener!!.onPlaySelected(
                    items[0],
                    _check = false
                )
            } else {
                // 判断是否超过了最大注数
                if (!checkLimit(items[0])) return@OnClickListener
                // The highlight is applied only after checkLimit passes, so a refused tap leaves
                // both the cell and the listener untouched.
                this.setPlayBackground(holder, 0, true)
                if (listener != null) listener!!.onPlaySelected(
                    items[0],
                    _check = true
                )
            }
        })
        holder.setOnClickListener(R.id.item_play_1, View.OnClickListener {
            if (canSelect(items[1], playItemMaps, titleKey)) {
                this.setPlayBackground(holder, 1, false)
                if (listener != null) listener!!.onPlaySelected(
                    items[1],
                    _check = false
                )
            } else {
                // 判断是否超过了最大注数
                if (!checkLimit(items[1])) return@OnClickListener
                this.setPlayBackground(holder, 1, true)
                if (listener != null) listener!!.onPlaySelected(
                    items[1],
                    _check = true
                )
            }
        })

        // 三个的
        if (items.size > 2) {
            // The third cell is shown only for rows of three or more plays; any play past index 2
            // is never drawn.
            holder.setVisible(R.id.item_play_2, true)

            holder.setText(R.id.item_name_2, items[2].name)
            holder.setText(R.id.item_odd_2, GameK3Config.formatOdds(items[2].odds))

            // 统计按钮 背景和文字设置
            holder.setBackgroundRes(R.id.item_name_2, R.drawable.k3_bg_play_item_gary_circle)
            holder.setTextColorRes(R.id.item_name_2, R.color.textPrimary)

            // 大小单双 背景复选框 状态
            this.setPlayBackground(holder, 2, canSelect(items[2], playItemMaps, titleKey))

            holder.setOnClickListener(R.id.item_play_2, View.OnClickListener {
                if (canSelect(items[2], playItemMaps, titleKey)) {
                    this.setPlayBackground(holder, 2, false)
                    if (listener != null) listener!!.onPlaySelected(
                        items[2],
                        _check = false
                    )
                } else {
                    // 判断是否超过了最大注数
                    if (!checkLimit(items[2])) return@OnClickListener
                    this.setPlayBackground(holder, 2, true)
                    if (listener != null) listener!!.onPlaySelected(
                        items[2],
                        _check = true
                    )
                }
            })
        } else {
            // Hidden explicitly so that a holder recycled from a three-play row does not keep
            // showing the old third cell.
            holder.setVisible(R.id.item_play_2, false)
        }
    }

    // 判断是否超过了最大注数
    fun checkLimit(item: MenuItemPlay): Boolean {
        // The return inside the when exits checkLimit at once for NONE, so no count is taken;
        // CQ_NC allows 14 picks per group, and every other type allows 7.
        val maxCount = when (limitType) {
            PlayLimitType.NONE -> return true
            PlayLimitType.CQ_NC -> 14
            else -> 7
        }
        // Only the size of this group's entry is checked, with no same-name count; a group with no
        // entry yet always passes. For example, under CQ_NC with 14 picks under titleKey, the
        // fifteenth tap is refused.
        if (playItemMaps.containsKey(titleKey)) {
            val itemSelect = playItemMaps[titleKey]!!
            if (itemSelect.size >= maxCount) {
                // The toast is chosen by the cap value: 7 shows the game_limit_ssc_total_num text,
                // and 14 shows the game_limit_cq_nc_total_num text.
                if (maxCount == 7) {
                    val tips =
                        AppConfig.context.resources.getString(R.string.game_limit_ssc_total_num)
                    ToastUtils.instance.showShort(tips)
                } else {
                    val tips =
                        AppConfig.context.resources.getString(R.string.game_limit_cq_nc_total_num)
                    ToastUtils.instance.showShort(tips)
                }
                return false
            }
        }
        return true
    }

    /**
     * Maps cell index 0, 1 or 2 to its item_play view and sets the click drawable when _check is
     * true, or the plain drawable otherwise; any other index changes nothing.
     */
    fun setPlayBackground(holder: ViewHolder, position: Int, _check: Boolean) {
        when (position) {
            0 -> if (_check) {
                holder.setBackgroundRes(R.id.item_play_0, R.drawable.k3_bg_play_item_click)
            } else {
                holder.setBackgroundRes(R.id.item_play_0, R.drawable.k3_bg_play_item)
            }

            1 -> if (_check) {
                holder.setBackgroundRes(R.id.item_play_1, R.drawable.k3_bg_play_item_click)
            } else {
                holder.setBackgroundRes(R.id.item_play_1, R.drawable.k3_bg_play_item)
            }

            2 -> if (_check) {
                holder.setBackgroundRes(R.id.item_play_2, R.drawable.k3_bg_play_item_click)
            } else {
                holder.setBackgroundRes(R.id.item_play_2, R.drawable.k3_bg_play_item)
            }
        }
    }
}
