/*
 * Grid adapter for choosing several options for one play, found by matching its title as a
 * substring of keys in a caller-owned map of picked options. A tap toggles an option and reports
 * the change through NumberSelectListener, but this adapter does not write into playItem6HMap, so
 * the highlight after notifyItemChanged rebinds only changes if the listener updated the map.
 * Adding is refused with a toast once the first matching key's list reaches the limit parsed from
 * that key, and every tap is refused until some key contains the title.
 */
package com.talviren.ssczlib.module.game.picker

import android.content.Context
import android.view.View
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.commonlib.weight.adapter.holder.RecyclerViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.module.game.listener.NumberSelectListener

class MultiSelectAdapter(
        context: Context,
        list: List<GameBean.GameOption>,
        private val playItem6HMap: HashMap<String, ArrayList<GameBean.GameOption>>,
        private val title: String
) : BasePickerAdapter<GameBean.GameOption>(context, list) {
    /**
     * Separate from the base class's ItemSelectListener; setListener here is an overload taking
     * this other type.
     */
    private var listener: NumberSelectListener? = null
    /**
     * Updated on each toggle, but the highlight below is decided from the map, not from this list.
     */
    val selectedPositions=ArrayList<Int>()
    fun getNumberListener():NumberSelectListener?=listener

    fun setListener(listener: NumberSelectListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.s_item_game_6h_snum
    }
    override fun bindData(holder: RecyclerViewHolder, t: GameBean.GameOption, position: Int) {
        holder.setText(R.id.item_title, t.title)
        holder.setOnClickListener(R.id.item_root,View.OnClickListener {
            // No key containing the title means no play type is chosen yet, so the tap only shows
            // a prompt.
            if (hasTitleItems()) {
                if (isItemSelected(t)) {
                    selectedPositions.remove(position)
                    getNumberListener()?.onNumberSelected(t, false)
                } else {
                    val restriction=getSelectionLimit()
                    // Count and limit both come from the first matching key in map iteration
                    // order; with a limit of 3 and 3 picked, the toast shows "3" and nothing is
                    // added.
                    if (countTitleItems()>=restriction) {
                        ToastUtils.showLong(mContext.getString(
                                R.string.s_game_choice_most, restriction.toString()))
                    } else {
                        selectedPositions.add(position)
                        getNumberListener()?.onNumberSelected(t, true)
                    }
                }
                // Rebinds in both the add and remove branches so the highlight is read again from
                // the map.
                notifyItemChanged(position)
            } else {
                ToastUtils.showLong(mContext.getString(R.string.s_game_pls_choose_type))
            }
        })
        if (isItemSelected(t)){
            holder.setBackgroundRes(R.id.item_root,R.drawable.s_bg_game_type_checked)
            holder.setTextColorRes(R.id.item_title, R.color.white)
        }else{
            holder.setBackgroundRes(R.id.item_root,R.drawable.s_bg_game_type)
            holder.setTextColorRes(R.id.item_title, R.color.textPrimary)
        }
    }
    /**
     * Unlike the count and the limit, this scans every key containing the title, matching both
     * title and code.
     */
    private fun isItemSelected(item: GameBean.GameOption):Boolean{
        for (key in playItem6HMap.keys){
            if (key.contains(title)){
                val options=playItem6HMap[key]!!
                for (option in options){
                    if (option.title==item.title&&option.code==item.code){
                        return true
                    }
                }
            }
        }
        return false
    }
    private fun countTitleItems():Int{
        for (key in playItem6HMap.keys){
            if (key.contains(title)){
                return playItem6HMap[key]!!.size
            }
        }
        return 0
    }
    // The limit is the last "@" field of the key, or the second "," value of its ninth field.
    private fun getSelectionLimit():Int{
        // Example: "a@b@c@d@e@f@g@h@1,5@j" splits into 10 parts, so parts[8] is "1,5" and the
        // limit is 5; a non-numeric field makes toInt throw NumberFormatException.
        for (key in playItem6HMap.keys){
            if (key.contains(title)){
                val parts=key.split("@")
                if(parts.size>10){
                    return parts[parts.size-1].toInt()
                }else if(parts.size>8){
                    val values=parts[8].split(",")
                    if(values.size>1){
                        return values[1].toInt()
                    }
                }
            }
        }
        // Used when no key contains the title or the matching key has too few fields.
        return 100
    }
    private fun hasTitleItems()=playItem6HMap.keys.any { key -> key.contains(title) }
}
