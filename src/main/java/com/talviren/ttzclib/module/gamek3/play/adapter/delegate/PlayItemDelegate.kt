/*
 * Each row goes to the first delegate whose accepts returns true, and that delegate's layout id
 * also serves as the row's view type.
 */
package com.talviren.ttzclib.module.gamek3.play.adapter.delegate

import com.talviren.commonlib.weight.recycler.base.ViewHolder

/**
 * 多类型列表中的一种行：判断是否接受某一行的数据，给出布局并绑定
 */
interface PlayItemDelegate<T> {

    fun accepts(item: T, position: Int): Boolean

    fun getLayoutId(): Int

    fun bind(holder: ViewHolder, items: T, position: Int)
}
