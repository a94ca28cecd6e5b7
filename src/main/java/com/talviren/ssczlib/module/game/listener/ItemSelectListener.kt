package com.talviren.ssczlib.module.game.listener

import com.talviren.ssczlib.model.GameBean

/**
 * 玩法项选择：titleKey 为所在分组的键
 */
interface ItemSelectListener {
    /**
     * selected is the requested new state. titleKey is matched as a substring of the
     * selection-table keys.
     */
    fun onItemSelected(titleKey: String, item: GameBean.Item, selected: Boolean)
}
