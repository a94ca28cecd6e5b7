/*
 * Binds one news row: the item's image goes through PlaceholderImageLoader into the row's image
 * view and its title into the row's text view, both read from a NewsBean.
 */
package com.talviren.ttzc.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.NewsBean;
import com.talviren.ttzc.image.PlaceholderImageLoader;

import java.util.List;

public class PicAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {


    /**
     * Rows inflate layoutResId; data holds the NewsBean items and is annotated as nullable.
     */
    public PicAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        // The per-row hook forwards the typed item to bindItem.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, NewsBean entity) {

        ImageView imageView = helper.getView(R.id.iv_itempic);
        // The loader receives the base adapter's context, the item's image URL and the target
        // view, and does the loading itself.
        PlaceholderImageLoader.loadWithPlaceholder(mContext, entity.getImgurl(), imageView);

        helper.setText(R.id.tv_itempic_title, entity.getTitle());

    }
}
