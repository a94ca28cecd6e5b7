/*
 * List adapter for withdrawal bank cards. It has no click handling of its own, so the highlighted
 * row changes only through select().
 */
package com.talviren.ttzclib.module.recharge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviren.ttzclib.R;
import com.talviren.ttzclib.entity.rechargebeans.DrawMoneyOfBankList;

import java.util.List;

/**
 * 用户的提款银行卡：银行名和卡号末四位，选中的一张高亮
 */
public class BankCardAdapter extends BaseAdapter {
    private final List<DrawMoneyOfBankList.BankListBean> cards;
    private int selected = -1;

    public BankCardAdapter(List<DrawMoneyOfBankList.BankListBean> cards) {
        this.cards = cards;
    }

    public void select(int position) {
        selected = position;
        // notifyDataSetChanged redraws all rows so that only the new index stays selected; -1, the
        // initial value, highlights none.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(parent.getContext(), R.layout.item_choice_row, null);
        DrawMoneyOfBankList.BankListBean card = cards.get(position);
        // A null account shows as an empty string rather than failing.
        String account = card.getAccount() == null ? "" : card.getAccount();
        // Keeps the last four characters, e.g. 123456 gives 3456; shorter accounts such as 12 are
        // shown whole.
        row.setText(card.getBankName() + "（尾号" + account.substring(Math.max(0, account.length() - 4)) + "）");
        row.setSelected(position == selected);
        return row;
    }
}
