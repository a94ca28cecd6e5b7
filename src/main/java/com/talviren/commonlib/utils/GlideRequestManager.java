/*
 * Makes a Glide request manager hand out GlideRequestBuilder and GlideRequestOptions in place of
 * the base types. as creates the typed builder that the other overrides cast to. setRequestOptions
 * converts any plain options into GlideRequestOptions before storing them.
 */
package com.talviren.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The casts in asBitmap, asDrawable and both load methods rely on the base methods
        // creating their builders through this method.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String url) {
        // Loading a string gives a Drawable builder, the same resource type asDrawable produces.
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // Options already of the subclass are stored as given; other options are copied onto a
        // fresh GlideRequestOptions with apply, so this method stores only the subclass type.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            RequestOptions lastOptions = new GlideRequestOptions().apply(options);
            super.setRequestOptions(lastOptions);
        }
    }
}
