/*
 * Binds ranking rows into a quick-adapter list, filling each row's serial, team name, value and
 * team logo into the item layout. The adapter is untyped, so convert casts every item to
 * AssistBean and passes it to bindItem, which subclasses can override.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.ZhugongtBean;

import java.util.List;

public class ZhugongTAdapter extends BaseQuickAdapter
{
    @Override
    protected void convert(BaseViewHolder holder, Object item)
    {
        // The raw adapter accepts a list of anything, so an item of any other type fails here with
        // a ClassCastException.
        ZhugongtBean.DataBean.AssistBean bean = (ZhugongtBean.DataBean.AssistBean) item;
        bindItem(holder, bean);
    }

    public ZhugongTAdapter(int layoutResId, @Nullable List data)
    {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder holder, ZhugongtBean.DataBean.AssistBean bean)
    {
        holder.setText(R.id.tv_itemscoret_num, bean.getSerial());
        holder.setText(R.id.tv_itemscoret_team, bean.getTeamName());
        holder.setText(R.id.tv_itemscoret_fenshu, bean.getValue());
        //球队图标
        ImageView headView = (ImageView) holder.getView(R.id.tiv_itemscoret_pic);
        // mContext comes from the base adapter, and Glide loads the logo address into the view
        // asynchronously.
        Glide.with(mContext).load(bean.getTeamLogo()).into(headView);
    }

}
