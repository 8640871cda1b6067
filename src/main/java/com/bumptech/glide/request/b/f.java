package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

public interface f<R> {

  boolean transition(R current, ViewAdapter adapter);

  /**
   * Adapter handed to transition(); pairs a View with a Drawable getter and setter.
   */
  interface ViewAdapter {
    @Nullable
    Drawable getCurrentDrawable();

    void setDrawable(Drawable drawable);

    View getView();
  }
}
