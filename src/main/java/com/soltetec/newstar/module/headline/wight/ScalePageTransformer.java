/*
 * Shrinks ViewPager pages as they move off centre: a page at position 0 is full size, pages at or
 * beyond -1 and 1 are reduced to scale (default 0.9), and the pivot moves so each page shrinks
 * toward the edge facing the centre page.
 */
package com.soltetec.newstar.module.headline.wight;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer extends AbstractPageTransformer {
  private static final float DEFAULT_SCALE = 0.9f;
  private float scale = DEFAULT_SCALE;

  public ScalePageTransformer() {
  }

  public ScalePageTransformer(float scale, ViewPager.PageTransformer delegate) {
    this.scale = scale;
    this.delegate = delegate;
  }


  /**
   * Pairs the given scale with the shared NEAR_IDENTITY transformer as delegate.
   */
  public ScalePageTransformer(float scale) {
    this(scale,NearIdentityPageTransformer.NEAR_IDENTITY);
  }


  public ScalePageTransformer(ViewPager.PageTransformer delegate) {
    this(DEFAULT_SCALE,delegate);
  }


  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void transformItem(View page, float position) {
    int pageWidth = page.getWidth();
    page.setPivotY(page.getHeight() / 2);
    page.setPivotX(pageWidth / 2);
    if (position < -1) { // [-Infinity,-1)
      // This page is way off-screen to the left.
      page.setScaleX(scale);
      page.setScaleY(scale);
      page.setPivotX(pageWidth);
    } else if (position <= 1) { // [-1,1]
      if (position < 0) {
        // The factor rises linearly from scale at -1 to 1 at 0; with scale 0.9 and position -0.5,
        // 0.5 × 0.1 + 0.9 = 0.95, and the pivot lands at 0.75 of the width.
        final float scaleFactor = (1 + position) * (1 - scale) + scale;
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        page.setPivotX(pageWidth * (0.5f + (-position) * 0.5f));
      } else {
        final float scaleFactor = (1 - position) * (1 - scale) + scale;
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Mirror of the left case: at position 0.5 the factor is again 0.95 and the pivot sits at
        // 0.25 of the width, reaching the left edge at position 1.
        page.setPivotX(pageWidth * ((1 - position) * 0.5f));
      }
    } else { // (1,+Infinity]
      // This page is way off-screen to the right.
      page.setPivotX(0);
      page.setScaleX(scale);
      page.setScaleY(scale);
    }
  }

}
