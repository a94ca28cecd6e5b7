/*
 * Binds one news headline row: the item's image is loaded through PlaceholderImageLoader and its
 * title is set as text, both taken from a NewsBean.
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

public class ToutiaoAdapter extends BaseQuickAdapter<NewsBean,BaseViewHolder>{

    /**
     * layoutResId is inflated for each row; data holds the NewsBean items and is annotated as
     * nullable.
     */
    public ToutiaoAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        // convert is called by the base adapter for every row and forwards the typed item.
        bindItem(helper, item);
    }
    protected void bindItem(BaseViewHolder helper, NewsBean bean) {
        ImageView imageView = helper.getView(R.id.iv_item_toutiao);
        // The base adapter's context, the image URL and the row's image view go to the loader,
        // which performs the load.
        PlaceholderImageLoader.loadWithPlaceholder(mContext, bean.getImgurl(), imageView);

        helper.setText(R.id.tv_item_toutiao, bean.getTitle());
    }
}
