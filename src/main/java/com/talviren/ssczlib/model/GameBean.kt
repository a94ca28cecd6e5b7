/*
 * Nested types are data classes, so equality is by value: GamePlayFragment compares a new menu
 * list to the old one with == and skips rebuilding when they match.
 */
package com.talviren.ssczlib.model

import java.io.Serializable

/**
 * 游戏的玩法菜单。每个菜单的第一组给出玩法类型(Item)，options 是可选的号码。
 * Item.key 是玩法的分类，nums[0] 是所选号码的个数，odds 是赔率
 */
class GameBean(val menus: List<GameMenu>) {
    data class GameMenu(val name: String, val view: String, val groups: List<GameGroup>, val options: List<GameOption>) : Serializable

    data class GameGroup(val title: String, val items: List<Item>) : Serializable

    data class Item(val code: String, val title: String, val odds: String, val key: String, val nums: List<Int>) : Serializable

    data class GameOption(val title: String, val code: String) : Serializable
}
