/*
 * Lists the user's bank cards and highlights one by position. selectedPosition starts at 0, so the
 * first card is selected until setSelectedPosition changes it.
 */
package com.talviren.ssczlib.module.tikuan.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.CardListResponse

/**
 * 用户的银行卡：银行、持卡人和卡号末四位，选中的卡高亮
 */
class TiKuanCardListAdapter(cards: MutableList<CardListResponse.Card>, private val activity: Activity) :
    BaseQuickAdapter<CardListResponse.Card, BaseViewHolder>(R.layout.s_item_bank_card, cards) {

    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row so both the old and the new selection redraw.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: CardListResponse.Card) {
        helper.setText(R.id.tvCardBank, "${item.bankName}  ${item.name}")
        // Example: 12345678 shows as 5678; a number of four or fewer digits shows whole.
        helper.setText(R.id.tvCardNo, activity.getString(R.string.s_card_tail, item.cardNo.takeLast(4)))
        helper.itemView.isSelected = data.indexOf(item) == selectedPosition
    }
}
