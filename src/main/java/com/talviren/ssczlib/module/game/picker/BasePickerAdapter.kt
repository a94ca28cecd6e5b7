/*
 * Shared base for picker adapters that holds an item-selection listener and decides whether a
 * picked item is present or may be added. Picks live in a map from a title key to a list of items;
 * the caller owns this map and passes it into each check, and these checks only read it.
 * canAddItem applies two caps in turn, a per-key count and a cross-key count of picks sharing the
 * item's title, and shows a toast and returns false when either is reached.
 */
package com.talviren.ssczlib.module.game.picker

import android.content.Context
import android.text.TextUtils
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.weight.adapter.BaseRecyclerAdapter
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.module.game.listener.ItemSelectListener

abstract class BasePickerAdapter<T> (context: Context, list: List<T>) :
    BaseRecyclerAdapter<T>(context, list) {
    private var listener: ItemSelectListener? = null

    fun setListener(listener: ItemSelectListener?) {
        this.listener = listener
    }

    fun getListener(): ItemSelectListener? {
        return listener
    }

    /**
     * Looks only under titleKey and needs both code and title to match; a missing key gives false.
     */
    fun containsItem(
        titleKey: String,
        playItemMaps: HashMap<String, ArrayList<GameBean.Item>>,
        itemsBean: GameBean.Item
    ): Boolean {
        if (!playItemMaps.containsKey(titleKey)) return false
        val playItemList = playItemMaps[titleKey]!!
        for (picked in playItemList) {
            if (picked.code == itemsBean.code && picked.title == itemsBean.title) {
                return true
            }
        }
        return false
    }

    /**
     * The per-key cap runs first, so at most one toast shows: with 7 items already under titleKey
     * and the default typeNumber, it returns false without counting titles.
     */
    fun canAddItem(
        item: GameBean.Item,
        playItemMaps: HashMap<String, ArrayList<GameBean.Item>>,
        titleKey: String, typeNumber: Int = 7,
        toastStr: String = AppConfig.context.resources.getString(R.string.s_game_limit_pk_total_num)
    ): Boolean {
        if (playItemMaps.containsKey(titleKey)) {
            if (playItemMaps[titleKey]!!.size >= typeNumber) {
                ToastUtils.showShort(toastStr)
                return false
            }
        }
        return isPermissionRank(item,playItemMaps)
    }

    /**
     * Counts picks in every key whose title equals item.title (TextUtils.equals treats two nulls
     * as equal); the cap of 7 is fixed here and does not follow typeNumber.
     */
    private fun isPermissionRank(item: GameBean.Item, playItemMaps: HashMap<String, ArrayList<GameBean.Item>>):Boolean{
        var rank = 0
        for (key in playItemMaps.keys){
            val items = playItemMaps[key]!!
            for (picked in items){
                if (TextUtils.equals(item.title,picked.title)){
                    rank += 1
                }
            }
        }
        if (rank >= 7){
            val limitPkSameRank = AppConfig.context.resources.getString(R.string.s_game_limit_pk_same_rank)
            ToastUtils.showShort(limitPkSameRank)
            return false
        }
        return true
    }
}
