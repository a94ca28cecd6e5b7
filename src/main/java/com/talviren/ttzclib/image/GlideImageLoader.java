/*
 * Static helpers that each build a Glide RequestOptions and start a load into an ImageView through
 * GlideUtils.getRequestManager(context). They differ in their placeholder and error drawables, in
 * cropping or fitting, in whether dontAnimate is set, and in whether a RequestListener reacts to
 * the result. Every helper uses DiskCacheStrategy.AUTOMATIC. No state is shared between calls, so
 * they can run in any order, and a new load into the same ImageView replaces the earlier request
 * on it.
 */
package com.talviren.ttzclib.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talviren.commonlib.utils.GlideUtils;
import com.talviren.ttzclib.R;

public class GlideImageLoader {

    /**
     * The uc_def_head drawable is both placeholder and error image. Of these helpers, only this
     * one crops to a circle.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // Glide applies circleCrop only to the loaded image. The uc_def_head placeholder and error
        // drawables are shown uncropped, so they look round only if the drawable itself is round.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.uc_def_head)
                .error(R.drawable.uc_def_head)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .circleCrop()
                .dontAnimate();
        GlideUtils.getRequestManager(context).load(url).apply(options)
                .into(imageView);
    }

    /**
     * The transparent color resource is both placeholder and error image, and the image is fitted
     * to the view.
     */
    public static void loadTransparent(Context context, String url, ImageView imageView) {
        // fitCenter scales the image up or down to fit inside the view bounds while keeping its
        // aspect ratio.
        RequestOptions options = new RequestOptions()
                .placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .dontAnimate();
        GlideUtils.getRequestManager(context).load(url).apply(options)
                .into(imageView);
    }

    /**
     * The caller chooses both drawables. Passing the same id twice matches the fixed-drawable
     * helpers.
     */
    public static void loadWithPlaceholders(Context context,
                                            Object imgUrl,
                                            ImageView imageView,
                                            @DrawableRes int placeholder,
                                            @DrawableRes int errorImage) {
        // The model is an Object, so anything Glide's load accepts works here, such as a String
        // URL, a Uri, a File or a resource id.
        RequestOptions options = new RequestOptions().placeholder(placeholder)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();
        GlideUtils.getRequestManager(context).load(imgUrl).apply(options)
                .into(imageView);
    }

    /**
     * 带有loadingView的图片加载
     */
    public static void loadWithLoadingView(Context context, Object imgUrl,final ImageView imageView, final View loadingView) {
        // The placeholder is a solid color resource but the error image is transparent, so a
        // failed load leaves the view see-through instead of tinted.
        RequestOptions options = new RequestOptions().placeholder(R.color.verification_code_bg)
                .error(android.R.color.transparent)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();
        // The loading view is made visible before the request starts, and the listener hides it on
        // both success and failure.
        loadingView.setVisibility(View.VISIBLE);
        GlideUtils.getRequestManager(context).load(imgUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        // Returning false lets Glide still put the error drawable into the view;
                        // returning true would leave the view untouched.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        // Returning false lets Glide set the loaded drawable on the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * This is the only helper here that keeps Glide's default animation. The img1 drawable is
     * both placeholder and error image.
     */
    public static void loadDefaultImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img1)
                .error(R.drawable.img1)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        GlideUtils.getRequestManager(context).load(url).apply(options)
                .into(imageView);
    }

    /**
     * Loads a banner image and, once it is ready, resizes the ImageView to twice the drawable's
     * intrinsic size and stretches the image to fill it.
     */
    public static void loadBannerScaled(Context context, String url, final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_banner_default)
                .error(R.drawable.ic_banner_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();

        GlideUtils.getRequestManager(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) return false;
                        // The scale type is set only when it differs, so repeated loads do not
                        // reset it needlessly.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // The new size comes from the loaded drawable, not from the view. For
                        // example, a drawable with intrinsic size 300x100 gives layout params of
                        // 600x200, and setLayoutParams then requests a relayout.
                        params.width = resource.getIntrinsicWidth() * 2;
                        params.height = resource.getIntrinsicHeight() * 2;
                        imageView.setLayoutParams(params);
                        // Returning false lets Glide still set the resource on the view after the
                        // resize.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    /**
     * ic_banner_default is only the error image, with no placeholder. Unlike loadBannerScaled,
     * there is no listener and no resizing.
     */
    public static void loadBannerDefault(Context context, String url, ImageView imageView) {
        // With no placeholder, the view shows no drawable while the request is loading, until the
        // image or ic_banner_default arrives.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ic_banner_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();
        GlideUtils.getRequestManager(context).load(url).apply(options)
                .into(imageView);
    }
}
