/*
 * Builds one picture page per bean, showing the bean's title and its image loaded through the
 * placeholder loader. The pager creates each page with instantiateItem, uses the returned view
 * itself as that page's key, and later removes that same view in destroyItem.
 */
package com.talviren.ttzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.PicDetailBean;
import com.talviren.ttzc.image.PlaceholderImageLoader;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter
{
    private Context context;
    private List<PicDetailBean> pics;

    public PicPagerAdapter(Context context, List<PicDetailBean> pics)
    {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount()
    {
        return pics.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // A fresh layout is inflated for every page with no reuse, and with a null parent the
        // layout's own root layout_ attributes are not applied.
        View itemView = View.inflate(context, R.layout.item_vp, null);
        ImageView imageView = itemView.findViewById(R.id.iv_picde);
        TextView tv=itemView.findViewById(R.id.tv_picde_des);
        tv.setText(pics.get(position).getTitle());
        PlaceholderImageLoader.loadWithPlaceholder(context, pics.get(position).getImgurl(), imageView);

        // The page must be attached here, because the pager keeps only the returned key and
        // expects the view to be in the container already.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // Comparing by identity works because instantiateItem returns the page view itself as its
        // key.
        return view==object;
    }

}
