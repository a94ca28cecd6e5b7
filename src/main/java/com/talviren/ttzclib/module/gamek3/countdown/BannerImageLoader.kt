/*
 * Adapts the banner library's image loading to GlideImageLoader; whatever path object it gets is
 * turned into its string form and loaded as a banner image.
 */
package com.talviren.ttzclib.module.gamek3.countdown

import android.content.Context
import android.widget.ImageView
import com.talviren.ttzclib.image.GlideImageLoader
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图片的加载
 */
class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideImageLoader.loadBannerDefault(context, path.toString(), imageView)
    }
}
