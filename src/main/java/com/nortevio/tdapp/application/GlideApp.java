package com.nortevio.tdapp.application;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The other name that callers use for {@link ImageLoader2}.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return ImageLoader2.with(context);
    }
}
