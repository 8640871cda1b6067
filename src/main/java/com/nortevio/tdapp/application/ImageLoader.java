package com.nortevio.tdapp.application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The app's image requests tied to a fragment's lifecycle (ImageLoader2 ties them to a context):
 * loads stop with the fragment.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
