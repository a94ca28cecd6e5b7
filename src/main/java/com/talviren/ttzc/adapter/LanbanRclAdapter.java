/*
 * Binds one row of a player leaderboard of rebound entries: rank number, player name, team name,
 * value and player photo, taken from a LanbanBean rebound item.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.LanbanBean;

import java.util.List;

public class LanbanRclAdapter extends BaseQuickAdapter<LanbanBean.DataBean.ReboundBean, BaseViewHolder> {


    /**
     * layoutResId is the row layout inflated per item; data holds the rebound entries and is
     * annotated as nullable.
     */
    public LanbanRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanbanBean.DataBean.ReboundBean item) {
        // The per-row hook of the base adapter passes its typed item unchanged to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, LanbanBean.DataBean.ReboundBean bean) {

        // Prints a marker line to standard output on every row bind.
        System.out.println("lanbanadapter------------");

        helper.setText(R.id.tv_itemlanban_num, bean.getSerial());
        helper.setText(R.id.tv_itemlanban_name, bean.getPlayerName());
        helper.setText(R.id.tv_itemlanban_team, bean.getTeamName());
        helper.setText(R.id.tv_itemlanban_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemlanban_pic);
        // Glide fetches the player photo asynchronously using the context kept by the base
        // adapter.
        Glide.with(mContext).load(bean.getPlayerIcon()).into(imageView);


    }
}
