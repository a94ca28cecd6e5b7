/*
 * Both play adapters of a group share one such listener, which updates the selection map.
 */
package com.talviren.ttzclib.module.gamek3.play.adapter.delegate

import com.talviren.ttzclib.entity.gamek3.K3GameResponce.Menu.MenuItem.MenuItemPlay

/**
 * 玩法被选中(_check为true)或取消选中
 */
interface PlayItemListener {
    fun onPlaySelected(item: MenuItemPlay, _check: Boolean)
}
