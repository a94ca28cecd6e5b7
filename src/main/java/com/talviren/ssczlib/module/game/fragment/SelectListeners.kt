/*
 * Keeps the shared number-picking map, playItem6HMap, in step with taps. Each chosen play type is
 * one key built by playKey, and the key's list holds the numbers picked under it. Type taps
 * replace the key, and number taps add to or remove from its list. Keys are found by a substring
 * match on a prefix, usually a group title.
 */
package com.talviren.ssczlib.module.game.fragment

import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.module.game.listener.ItemSelectListener
import com.talviren.ssczlib.module.game.listener.NumberSelectListener

/**
 * 选号表的键："@"分隔的 菜单名@分组标题@玩法@玩法分类@玩法编码@赔率@显示方式@@最少,最多
 */
internal fun playKey(menu: GameBean.GameMenu, item: GameBean.Item, min: Int, max: Int) =
    listOf(menu.name, menu.groups[0].title, item.title, item.key, item.code, item.odds, menu.view, "", "$min,$max").joinToString("@")

/**
 * 把号码加入或移出键含 prefix 的那一项，返回该项已选的个数
 */
internal fun selectNumber(map: HashMap<String, ArrayList<GameBean.GameOption>>, prefix: String,
                          option: GameBean.GameOption, selected: Boolean): Int {
    // Matches anywhere in the whole key; with no match nothing changes and 0 is returned.
    val key = map.keys.firstOrNull { it.contains(prefix) } ?: return 0
    val options = map[key]!!
    // Removal drops every entry that has the same title and code.
    if (selected) options.add(option) else options.removeAll { it.title == option.title && it.code == option.code }
    return options.size
}

/**
 * 合肖类玩法(PlayFragment)：单选按钮选定玩法，选号后按号码个数显示赔率
 */
class PlayItemSelectListener(private val prefix: String, private val menu: GameBean.GameMenu,
                             private val fragment: PlayFragment) : NumberSelectListener {

    override fun onItemSelected(item: GameBean.Item, selected: Boolean) {
        // The selected flag is ignored: each tap replaces the earlier key for this prefix with a
        // new one holding an empty list, which drops the picked numbers.
        fragment.playItem6HMap.keys.removeAll { it.contains(prefix) }
        // Example: items sharing this key whose first numbers are 2, 3 and 4, with the 4 item
        // chosen, give the range 2,4; if no such items exist, min is 0.
        val min = menu.groups[0].items.filter { it.key == item.key && it.nums.isNotEmpty() }.map { it.nums[0] }.minOrNull() ?: 0
        fragment.playItem6HMap[playKey(menu, item, min, item.nums[0])] = ArrayList()
    }

    override fun onNumberSelected(option: GameBean.GameOption, selected: Boolean) {
        fragment.updateButtonText(selectNumber(fragment.playItem6HMap, prefix, option, selected))
    }
}

/**
 * 玩法类型表(TypeAdapter)：选定一个类型，取消或换类型时清空已选号码
 */
class TypeSelectListener(private val menu: GameBean.GameMenu, private val fragment: PlayOptionFragment) : ItemSelectListener {

    override fun onItemSelected(titleKey: String, item: GameBean.Item, selected: Boolean) {
        // Runs on both select and clear, so clearing leaves the group with no key.
        fragment.playItem6HMap.keys.removeAll { it.contains(titleKey) }
        if (selected) {
            // The range is the item's first and last number, so item.nums must not be empty.
            fragment.playItem6HMap[playKey(menu, item, item.nums.first(), item.nums.last())] = ArrayList()
        }
        fragment.refreshAdapters()
    }
}

/**
 * 号码表(PlayOptionFragment)
 */
class NumSelectListener(private val menu: GameBean.GameMenu, private val fragment: PlayOptionFragment) : NumberSelectListener {

    override fun onNumberSelected(option: GameBean.GameOption, selected: Boolean) {
        selectNumber(fragment.playItem6HMap, menu.groups[0].title, option, selected)
    }
}
