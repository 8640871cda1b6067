/*
 * Base ViewPager transformer that first applies a delegate to each page
 * (NearIdentityPageTransformer.NEAR_IDENTITY unless a subclass replaces it) and then calls the
 * subclass's transformItem with the same page and position. A null delegate is skipped, leaving
 * only the subclass effect.
 */
package com.soltetec.newstar.module.headline.wight;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class AbstractPageTransformer implements ViewPager.PageTransformer {

    protected ViewPager.PageTransformer delegate = NearIdentityPageTransformer.NEAR_IDENTITY;

    public static final float HALF_VALUE = 0.5F;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position) {
        if (delegate != null) {
            delegate.transformPage(page, position);
        }
        transformItem(page, position);
    }

    protected abstract void transformItem(View page, float position);

}
