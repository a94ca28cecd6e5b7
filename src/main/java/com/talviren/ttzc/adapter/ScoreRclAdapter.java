/*
 * Binds one row of a player leaderboard of point entries: rank number, player name, team name,
 * value and player photo, all read from a ScoreBean point item.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.ScoreBean;

import java.util.List;

public class ScoreRclAdapter extends BaseQuickAdapter<ScoreBean.DataBean.PointBean, BaseViewHolder> {


    /**
     * layoutResId is the per-row layout; data holds the point entries and is annotated as
     * nullable.
     */
    public ScoreRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreBean.DataBean.PointBean item) {
        // The base adapter calls convert for each row, and it forwards the typed item to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ScoreBean.DataBean.PointBean bean) {

        // Writes a marker line to standard output whenever a row binds.
        System.out.println("scoreadapter------------");

        helper.setText(R.id.tv_itemscore_num, bean.getSerial());
        helper.setText(R.id.tv_itemscore_name, bean.getPlayerName());
        helper.setText(R.id.tv_itemscore_team, bean.getTeamName());
        helper.setText(R.id.tv_itemscore_fenshu, bean.getValue());

        ImageView imageView = helper.getView(R.id.tiv_itemscore_pic);
        // Glide loads the player photo asynchronously, using the context stored by the base
        // adapter.
        Glide.with(mContext).load(bean.getPlayerIcon()).into(imageView);


    }
}
