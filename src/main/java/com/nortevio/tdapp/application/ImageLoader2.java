package com.nortevio.tdapp.application;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide (its module's glideName): requests started here are
 * {@link GlideRequest}s, so their options chain with the typed builder. Glide builds its request
 * managers as {@link GlideRequests} through the app's generated module
 * (com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
