/*
 * Binds one row of a player leaderboard of block entries: rank number, player name, team name,
 * value and player photo, each read from a GaimaoBean block item.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.GaimaoBean;

import java.util.List;

public class GaimaoRclAdapter extends BaseQuickAdapter<GaimaoBean.DataBean.BlockBean, BaseViewHolder> {


    /**
     * layoutResId is inflated for every row; data is the list of block entries to show and is
     * annotated as nullable.
     */
    public GaimaoRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GaimaoBean.DataBean.BlockBean item) {
        // convert is the base adapter's per-row hook and hands the typed item straight to
        // bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GaimaoBean.DataBean.BlockBean bean) {

        // Writes a marker line to standard output each time a row binds.
        System.out.println("gaimaoadapter------------");

        helper.setText(R.id.tv_itemgaimao_num, bean.getSerial());
        helper.setText(R.id.tv_itemgaimao_name, bean.getPlayerName());
        helper.setText(R.id.tv_itemgaimao_team, bean.getTeamName());
        helper.setText(R.id.tv_itemgaimao_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemgaimao_pic);
        // mContext is the context held by the base adapter; Glide loads the photo URL
        // asynchronously into the row's image view.
        Glide.with(mContext).load(bean.getPlayerIcon()).into(imageView);


    }
}
