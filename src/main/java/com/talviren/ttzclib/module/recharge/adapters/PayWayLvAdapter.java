/*
 * List adapter for the recharge channels of one pay way. setData swaps in new channels and clears
 * the choice, and a row click marks that row selected and hands the channel itself to the
 * listener.
 */
package com.talviren.ttzclib.module.recharge.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviren.ttzclib.R;
import com.talviren.ttzclib.entity.rechargebeans.BaseRechargeBean;

import java.util.ArrayList;

/**
 * 一种支付方式下的充值通道：名称和金额范围，点中的为选中通道
 */
public class PayWayLvAdapter extends BaseAdapter {
    private final OnPayWayChosenListener listener;
    /**
     * The adapter's own list: setData copies the given channels into it, so later changes to the
     * caller's list do not show until setData is called again.
     */
    private final ArrayList<BaseRechargeBean> data = new ArrayList<>();
    private int selected = -1;

    public interface OnPayWayChosenListener {
        void onPayWayChosen(BaseRechargeBean bean, int index);
    }

    public PayWayLvAdapter(OnPayWayChosenListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<BaseRechargeBean> beans) {
        data.clear();
        data.addAll(beans);
        // Reset because the old index would point at a different channel in the new list.
        selected = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView
                : (TextView) View.inflate(parent.getContext(), R.layout.item_choice_row, null);
        BaseRechargeBean bean = data.get(position);
        // Each row reads as the title followed by the pay limit in yuan inside full-width
        // brackets.
        row.setText(bean.getTitle() + "（" + bean.getPay_limit() + "元）");
        row.setSelected(position == selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
                // The channel is read from data at click time and passed together with its index.
                listener.onPayWayChosen(data.get(position), position);
            }
        });
        return row;
    }
}
