package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ah;

public interface f<R> {

  boolean a(R current, a_2 adapter);

  /**
   * Adapter handed to a(); pairs a View with a Drawable getter and setter.
   */
  interface a_2 {
    @ah
    Drawable b();

    void e(Drawable drawable);

    View g();
  }
}
