/*
 * Applies the same shrink-and-pivot transform as ScalePageTransformer, but with its own factor
 * scale2 (default 0.75), which its override of transformItem uses in place of the parent's scale.
 */
package com.soltetec.newstar.module.headline.wight;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SmallScalePageTransformer extends ScalePageTransformer {
    private static final float DEFAULT_SCALE = 0.75f;
    private float scale2 = DEFAULT_SCALE;

    public SmallScalePageTransformer() {
    }

    /**
     * Implicitly runs ScalePageTransformer's no-argument constructor first, so the parent's scale
     * stays at its default; only scale2 receives the argument.
     */
    public SmallScalePageTransformer(float scale, ViewPager.PageTransformer delegate) {
        scale2 = scale;
        this.delegate = delegate;
    }


    public SmallScalePageTransformer(float scale) {
        this(scale,NearIdentityPageTransformer.NEAR_IDENTITY);
    }


    public SmallScalePageTransformer(ViewPager.PageTransformer delegate) {
        this(DEFAULT_SCALE,delegate);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformItem(View page, float position) {
        int pageWidth = page.getWidth();
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);
        // Pages beyond -1 stay at the minimum size and pivot on their right edge, the side that
        // faces the centre page.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(scale2);
            page.setScaleY(scale2);
            page.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // With scale2 at 0.75 and position -0.5: 0.5 × 0.25 + 0.75 = 0.875, with the pivot
                // at 0.75 of the width; at -1 the page reaches 0.75.
                final float scaleFactor = (1 + position) * (1 - scale2) + scale2;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f + (-position) * 0.5f));
            } else {
                final float scaleFactor = (1 - position) * (1 - scale2) + scale2;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setPivotX(0);
            page.setScaleX(scale2);
            page.setScaleY(scale2);
        }
    }

}
