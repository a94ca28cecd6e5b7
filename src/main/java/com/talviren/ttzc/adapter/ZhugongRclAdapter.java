/*
 * Binds one row of a player leaderboard of assist entries: rank number, player name, team name,
 * value and player photo, each read from a ZhugongBean assist item.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.ZhugongBean;

import java.util.List;

public class ZhugongRclAdapter extends BaseQuickAdapter<ZhugongBean.DataBean.AssistBean, BaseViewHolder> {


    /**
     * layoutResId is the row layout inflated per item; data holds the assist entries and is
     * annotated as nullable.
     */
    public ZhugongRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhugongBean.DataBean.AssistBean item) {
        // The per-row hook of the base adapter hands its typed item straight to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ZhugongBean.DataBean.AssistBean bean) {

        // Prints a marker line to standard output on every row bind.
        System.out.println("zhugong------------");

        helper.setText(R.id.tv_itemzhugong_num, bean.getSerial());
        helper.setText(R.id.tv_itemzhugong_name, bean.getPlayerName());
        helper.setText(R.id.tv_itemzhugong_team, bean.getTeamName());
        helper.setText(R.id.tv_itemzhugong_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemzhugong_pic);
        // The player photo URL is loaded asynchronously by Glide with the context the base adapter
        // holds.
        Glide.with(mContext).load(bean.getPlayerIcon()).into(imageView);


    }
}
