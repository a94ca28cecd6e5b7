/*
 * Grid adapter for pay-way names. It tracks one selected index, highlights that cell, and reports
 * each click's index to the listener.
 */
package com.talviren.ttzclib.module.recharge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviren.ttzclib.R;

import java.util.List;

/**
 * 支付方式按钮(支付宝、微信…)，开始时第一个选中
 */
public class PayWayGridAdapter extends BaseAdapter {
    private final List<String> payWays;
    private final OnPayWayClickListener listener;
    /**
     * Starts at 0, so the first cell is highlighted before any click, though the listener hears
     * nothing until one happens; on an empty list no cell matches.
     */
    private int selected = 0;

    public interface OnPayWayClickListener {
        void onPayWayClick(int index);
    }

    public PayWayGridAdapter(List<String> payWays, OnPayWayClickListener listener) {
        this.payWays = payWays;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return payWays.size();
    }

    @Override
    public Object getItem(int position) {
        return payWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The root of item_choice_cell, whether recycled or newly inflated, must be a TextView.
        TextView cell = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(parent.getContext(), R.layout.item_choice_cell, null);
        cell.setText(payWays.get(position));
        cell.setSelected(position == selected);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before notifying so that the redraw moves the highlight; the listener then
                // gets the index.
                selected = position;
                notifyDataSetChanged();
                listener.onPayWayClick(position);
            }
        });
        return cell;
    }
}
