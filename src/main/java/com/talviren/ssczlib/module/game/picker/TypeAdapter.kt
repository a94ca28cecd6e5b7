/*
 * Binds one group's play items as toggle tiles that hold no selection of their own. A tile counts
 * as selected when a key in the shared playItem6HMap contains the group title and has the item's
 * code as its fifth @-separated segment, as playKey writes it.
 */
package com.talviren.ssczlib.module.game.picker

import android.content.Context
import android.view.View
import com.talviren.commonlib.weight.adapter.holder.RecyclerViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean

/**
 * 玩法类型表：一组里同时只能选一个类型，选中的类型记在选号表的键里
 */
class TypeAdapter(
        context: Context,
        private val group: GameBean.GameGroup,
        private val playItem6HMap: HashMap<String, ArrayList<GameBean.GameOption>>
) : BasePickerAdapter<GameBean.Item>(context, group.items) {

    override fun getLayoutId(): Int {
        return R.layout.s_item_game_6h_snum
    }

    override fun bindData(holder: RecyclerViewHolder, t: GameBean.Item, position: Int) {
        val selected = isItemSelected(t)
        holder.setText(R.id.item_title, t.title)
        holder.setBackgroundRes(R.id.item_root, if (selected) R.drawable.s_bg_game_type_checked else R.drawable.s_bg_game_type)
        holder.setTextColorRes(R.id.item_title, if (selected) R.color.white else R.color.textPrimary)
        // The state is read again at tap time because the map may have changed after binding;
        // tapping a selected tile asks to clear it.
        holder.setOnClickListener(R.id.item_root, View.OnClickListener {
            getListener()?.onItemSelected(group.title, t, !isItemSelected(t))
        })
    }

    // 键的第5段是玩法编码
    private fun isItemSelected(item: GameBean.Item) =
        playItem6HMap.keys.any { it.contains(group.title) && it.split("@").getOrNull(4) == item.code }
}
