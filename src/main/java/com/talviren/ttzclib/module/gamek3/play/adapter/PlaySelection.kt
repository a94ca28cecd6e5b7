/*
 * True only when titleKey has a list containing item; a missing list counts as false.
 */
package com.talviren.ttzclib.module.gamek3.play.adapter

import com.talviren.ttzclib.entity.gamek3.K3GameResponce.Menu.MenuItem.MenuItemPlay

/**
 * 玩法item是否已在titleKey组的选中列表里
 */
fun canSelect(item: MenuItemPlay, map: HashMap<String, ArrayList<MenuItemPlay>>, titleKey: String): Boolean {
    return map[titleKey]?.contains(item) == true
}
