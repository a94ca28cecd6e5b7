/*
 * Binds one row of a team leaderboard of steal entries: rank number, team name, value and team
 * logo from a QiangduantBean steal item, written to the shared tv_itemscoret_ and tiv_itemscoret_
 * view ids.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.QiangduantBean;

import java.util.List;

public class QiangduanTAdapter extends BaseQuickAdapter<QiangduantBean.DataBean.StealBean, BaseViewHolder> {


    /**
     * Rows inflate layoutResId; data is the steal entry list, annotated as nullable.
     */
    public QiangduanTAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QiangduantBean.DataBean.StealBean item) {
        // The typed item supplied by the base adapter goes unchanged to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, QiangduantBean.DataBean.StealBean bean) {

        helper.setText(R.id.tv_itemscoret_num, bean.getSerial());
        helper.setText(R.id.tv_itemscoret_team, bean.getTeamName());
        helper.setText(R.id.tv_itemscoret_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemscoret_pic);
        // Glide loads the team logo URL asynchronously with the base adapter's context.
        Glide.with(mContext).load(bean.getTeamLogo()).into(imageView);


    }
}
