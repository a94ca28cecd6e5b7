package com.talviren.ssczlib.module.game.listener

import com.talviren.ssczlib.model.GameBean

/**
 * 号码选择：onItemSelected 选定玩法类型，onNumberSelected 选中或取消一个号码
 */
interface NumberSelectListener {
    fun onNumberSelected(option: GameBean.GameOption, selected: Boolean)

    /**
     * The default does nothing, so listeners that only take numbers need not implement it.
     */
    fun onItemSelected(item: GameBean.Item, selected: Boolean) {}
}
