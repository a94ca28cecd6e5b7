/*
 * Grid adapter for quick recharge amounts. It remembers one clicked index, highlights that cell
 * through the selected state, and reports the index to the listener.
 */
package com.talviren.ttzclib.module.recharge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviren.ttzclib.R;

import java.util.List;

/**
 * 充值金额的快捷按钮，点中的高亮
 */
public class AmountGridAdapter extends BaseAdapter {
    private final List<String> amounts;
    private final OnAmountClickListener listener;
    /**
     * -1 means no cell is highlighted until the first click.
     */
    private int selected = -1;

    public interface OnAmountClickListener {
        void onAmountClick(int index);
    }

    public AmountGridAdapter(List<String> amounts, OnAmountClickListener listener) {
        this.amounts = amounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are, so the root of item_choice_cell must be a
        // TextView.
        TextView cell = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(parent.getContext(), R.layout.item_choice_cell, null);
        // Each amount gets a yuan suffix, e.g. 100 shows as 100元.
        cell.setText(amounts.get(position) + "元");
        cell.setSelected(position == selected);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws every cell so the old highlight clears, then reports the index, not the
                // amount string.
                selected = position;
                notifyDataSetChanged();
                listener.onAmountClick(position);
            }
        });
        return cell;
    }
}
