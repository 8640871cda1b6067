/*
 * A Glide RequestManager subclass whose request builders are GlideRequest instances, so options
 * chained on them keep the GlideRequest type. RequestManager's asDrawable calls the overridden as,
 * and that is what makes the cast in loadString hold.
 */
package com.nortevio.tdapp.application;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager, which {@link ImageLoader2} and {@link GlideApp} hand out: every
 * request that it starts is a {@link GlideRequest}.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // RequestManager's other typed builders, such as asDrawable and asBitmap, reach this
        // method, so each of them returns a GlideRequest.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return ((GlideRequest<Drawable>) asDrawable()).loadString(string);
    }
}
