/*
 * Holds a game's play menu in three nested levels: categories, groups, and plays, where each play
 * has an id, a name and odds. remainSeconds counts down to the next draw for the issue shown.
 */
package com.talviren.ttzclib.entity.gamek3

/**
 * 彩种的玩法：期号、距下期开奖的秒数，以及分组的玩法和赔率
 */
class K3GameResponce(val title: String = "", val issue: String = "", val remainSeconds: Int = 0,
                     val menu: List<Menu> = emptyList()) {

    /**
     * 一个玩法分类(如"两面")，包含若干玩法组
     */
    class Menu(val title: String = "", val items: List<MenuItem> = emptyList()) {

        /**
         * 一个玩法组(如"冠军")，limit为选号限制，plays为可选项
         */
        class MenuItem(val title: String = "", val limit: String = "", val plays: List<MenuItemPlay> = emptyList()) {

            class MenuItemPlay(val id: Int = 0, val name: String = "", val odds: Double = 0.0)
        }
    }
}
