/*
 * Binds one row of a player leaderboard of steal entries: rank number, player name, team name,
 * value and player photo, each read from a QiangduanBean steal item.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.QiangduanBean;

import java.util.List;

public class QiangduanRclAdapter extends BaseQuickAdapter<QiangduanBean.DataBean.StealBean, BaseViewHolder> {


    /**
     * layoutResId is inflated for each row; data is the list of steal entries and is annotated as
     * nullable.
     */
    public QiangduanRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QiangduanBean.DataBean.StealBean item) {
        // convert, the base adapter's per-row hook, passes the typed item straight to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, QiangduanBean.DataBean.StealBean bean) {

        // Emits a marker line on standard output every time a row binds.
        System.out.println("qiangduanadapter------------");

        helper.setText(R.id.tv_itemqiangduan_num, bean.getSerial());
        helper.setText(R.id.tv_itemqiangduan_name, bean.getPlayerName());
        helper.setText(R.id.tv_itemqiangduan_team, bean.getTeamName());
        helper.setText(R.id.tv_itemqiangduan_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemqiangduan_pic);
        // The player photo URL is loaded asynchronously by Glide, using the context the base
        // adapter holds.
        Glide.with(mContext).load(bean.getPlayerIcon()).into(imageView);


    }
}
