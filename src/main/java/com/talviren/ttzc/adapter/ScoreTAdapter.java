/*
 * Binds one row of a team leaderboard of point entries, showing rank number, team name, value and
 * team logo from a ScoreTBean point item through the shared tv_itemscoret_ and tiv_itemscoret_
 * view ids.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.ScoreTBean;

import java.util.List;

public class ScoreTAdapter extends BaseQuickAdapter<ScoreTBean.DataBean.PointBean, BaseViewHolder> {


    /**
     * Each row inflates layoutResId; data is the point entry list, annotated as nullable.
     */
    public ScoreTAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreTBean.DataBean.PointBean item) {
        // The per-row hook hands its typed item straight to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ScoreTBean.DataBean.PointBean bean) {

        helper.setText(R.id.tv_itemscoret_num, bean.getSerial());
        helper.setText(R.id.tv_itemscoret_team, bean.getTeamName());
        helper.setText(R.id.tv_itemscoret_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemscoret_pic);
        // The team logo URL is fetched asynchronously by Glide with the base adapter's context.
        Glide.with(mContext).load(bean.getTeamLogo()).into(imageView);


    }
}
