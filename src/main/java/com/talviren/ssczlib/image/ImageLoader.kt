/*
 * Loads images with Glide through the shared GlideUtils request manager: one call shows a progress
 * view and always fetches afresh, while the other fits the whole image inside its view.
 */
package com.talviren.ssczlib.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talviren.commonlib.utils.GlideUtils

/**
 * 图片加载
 */
object ImageLoader {

    /**
     * 加载时显示 loadingView，加载结束(成功或失败)后隐藏；验证码图片不缓存
     */
    fun loadImageWithLoading(context: Context, url: String, iv: ImageView, loadingView: View) {
        // Shown before the request; both listener callbacks hide it, so it goes away on success
        // and on failure alike.
        loadingView.visibility = View.VISIBLE
        // Disk and memory caches are both skipped, so the same URL downloads a new image each
        // time.
        GlideUtils.getRequestManager(context).load(url)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks return false, letting Glide continue as usual, so the error
                    // drawable or the image goes into the view.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        loadingView.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        loadingView.visibility = View.GONE
                        return false
                    }
                })
                .into(iv)
    }

    /**
     * 按图片比例完整显示
     */
    fun loadBannerImage(context: Context, url: String, iv: ImageView) {
        // Uses default caching, unlike the loading variant.
        GlideUtils.getRequestManager(context).load(url).apply(RequestOptions().fitCenter()).into(iv)
    }
}
