/*
 * Shows each Item as a title with its formatted odds. The title is styled as a 24dp ball or as
 * plain text depending on category and view, and items picked under titleKey are highlighted. A
 * tap on an item toggles it. Deselecting is always allowed, while adding goes through canAddItem's
 * limits with the default typeNumber of 7. Either change is only reported through the base
 * listener; playItemMaps is never edited here, so the rebind from notifyItemChanged reflects
 * whatever the listener changed.
 */
package com.talviren.ssczlib.module.game.picker

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talviren.commonlib.toast.AppMetaUtils
import com.talviren.commonlib.toast.SizeUtils as DensityUtils
import com.talviren.commonlib.weight.adapter.holder.RecyclerViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.module.game.util.LotteryRepository

class OddsItemAdapter(
    context: Context,
    private val list: List<GameBean.Item>,
    private val category: String,
    private var view: String,
    private val titleKey: String,
    private val playItemMaps: HashMap<String, ArrayList<GameBean.Item>>
) :
    BasePickerAdapter<GameBean.Item>(context, list) {

    override fun getLayoutId(): Int {
        return R.layout.s_item_game_item_txt
    }

    override fun bindData(holder: RecyclerViewHolder, t: GameBean.Item, position: Int) {
        val tvOdds = holder.getView(R.id.item_txt_odd) as TextView
        val tv = holder.getView(R.id.item_txt_title) as TextView

        tvOdds.text = LotteryRepository.formatOdds(t.odds)
        tv.text = t.title
        // Fresh WRAP_CONTENT params are built on every bind and always assigned below, so a
        // recycled view does not keep the 24dp size from an earlier item.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        when (category) {
            "hk" -> {
                // When applyHkBallStyle returns true, the title becomes a 24dp square with white
                // text; otherwise it stays wrap-content with primary text color.
                if (LotteryRepository.applyHkBallStyle(tv)) {
                    params.width = DensityUtils.dp2px(24)
                    params.height = DensityUtils.dp2px(24)
                    tv.setTextColor(
                        AppMetaUtils.getColor(
                            mContext,
                            R.color.white
                        )
                    )
                } else {
                    tv.setTextColor(
                        AppMetaUtils.getColor(
                            mContext,
                            R.color.textPrimary
                        )
                    )
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }
            "pk" -> {
                // Only the "square" view gets the 24dp number style; other pk views keep
                // wrap-content text.
                if (view == "square") {
                    LotteryRepository.applyPkNumStyle(tv)
                    tv.setTextColor(
                        AppMetaUtils.getColor(
                            mContext,
                            R.color.white
                        )
                    )
                    params.width = DensityUtils.dp2px(24)
                    params.height = DensityUtils.dp2px(24)
                } else {
                    tv.setTextColor(
                        AppMetaUtils.getColor(
                            mContext,
                            R.color.textPrimary
                        )
                    )
                }
            }
            "28", "ssc" -> {
                // This branch sets no text color; the selection block below sets it.
                if (view == "round") {
                    params.width = DensityUtils.dp2px(24)
                    params.height = DensityUtils.dp2px(24)
                    tv.setBackgroundResource(R.drawable.s_shape_game_num_ssc)
                }
            }
        }

        tv.layoutParams = params
        // When view is non-empty, a title that isBallNumber accepts keeps the color chosen by the
        // category block, and only other titles follow the selected or unselected color; with an
        // empty view the title always follows it.
        if (containsItem(titleKey, playItemMaps, t)) {
            holder.setBackgroundRes(R.id.item_root, R.drawable.s_bg_game_item_checked)
            tvOdds.setTextColor(AppMetaUtils.getColor(mContext, R.color.white))
            if (!TextUtils.isEmpty(view)) {
                if (!LotteryRepository.isBallNumber(t.title)) {
                    tv.setTextColor(AppMetaUtils.getColor(mContext, R.color.white))
                }
            } else {
                tv.setTextColor(AppMetaUtils.getColor(mContext, R.color.white))
            }

        } else {
            holder.setBackgroundRes(R.id.item_root, R.drawable.s_bg_game_item)
            tvOdds.setTextColor(AppMetaUtils.getColor(mContext, R.color.textPrimary))
            if (!TextUtils.isEmpty(view)) {
                if (!LotteryRepository.isBallNumber(t.title)) {
                    tv.setTextColor(AppMetaUtils.getColor(mContext, R.color.textPrimary))
                }
            } else {
                tv.setTextColor(AppMetaUtils.getColor(mContext, R.color.textPrimary))
            }
        }

        holder.setOnClickListener(R.id.item_root, View.OnClickListener {
            // An already-picked item is removed without any limit check; only additions go through
            // canAddItem, which may toast and do nothing.
            if (containsItem(titleKey, playItemMaps, t)) {
                getListener()?.onItemSelected(titleKey, t, false)
            } else {
                if (canAddItem(t, playItemMaps, titleKey)) {
                    getListener()?.onItemSelected(titleKey, t, true)
                }
            }
            // Rebinds even when canAddItem refused, which simply redraws the unchanged state.
            notifyItemChanged(position)
        })
    }
}
