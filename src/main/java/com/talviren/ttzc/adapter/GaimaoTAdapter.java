/*
 * Binds one row of a team leaderboard of block entries: rank number, team name, value and team
 * logo from a GaimaotBean block item. It writes to the same tv_itemscoret_ and tiv_itemscoret_ ids
 * as the other team leaderboard adapters, so one row layout with those ids fits them all.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.GaimaotBean;

import java.util.List;

public class GaimaoTAdapter extends BaseQuickAdapter<GaimaotBean.DataBean.BlockBean, BaseViewHolder> {


    /**
     * Rows inflate layoutResId; data is the list of block entries, annotated as nullable.
     */
    public GaimaoTAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GaimaotBean.DataBean.BlockBean item) {
        // The typed item from the base adapter goes straight to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GaimaotBean.DataBean.BlockBean bean) {

        helper.setText(R.id.tv_itemscoret_num, bean.getSerial());
        helper.setText(R.id.tv_itemscoret_team, bean.getTeamName());
        helper.setText(R.id.tv_itemscoret_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemscoret_pic);
        // The logo URL is loaded asynchronously by Glide with the base adapter's context.
        Glide.with(mContext).load(bean.getTeamLogo()).into(imageView);


    }
}
