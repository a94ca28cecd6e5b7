package com.talviren.ttzc.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talviren.commonlib.utils.GlideUtils;
import com.talviren.ttzc.R;

/**
 * Loads any Glide model into the ImageView. The same zhanwei drawable is the placeholder and the
 * error image.
 */
public class PlaceholderImageLoader {

    public static void loadWithPlaceholder(Context context, Object imgUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.zhanwei).error(R.drawable.zhanwei).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
        GlideUtils.getRequestManager(context).load(imgUrl).apply(options).into(imageView);
    }
}
