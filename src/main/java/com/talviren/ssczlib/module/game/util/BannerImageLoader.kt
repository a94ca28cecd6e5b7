/*
 * Lets the banner library load each image through the app's ImageLoader.loadBannerImage, passing
 * the path as its string form.
 */
package com.talviren.ssczlib.module.game.util

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图片的加载
 */
class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        com.talviren.ssczlib.image.ImageLoader.loadBannerImage(context, path.toString(), imageView)
    }
}
