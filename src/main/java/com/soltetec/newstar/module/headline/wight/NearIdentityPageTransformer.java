/*
 * Page transformer that ignores the position and sets each page's horizontal scale to 0.999,
 * shared through the NEAR_IDENTITY instance.
 */
package com.soltetec.newstar.module.headline.wight;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NearIdentityPageTransformer implements ViewPager.PageTransformer {
    public final static ViewPager.PageTransformer NEAR_IDENTITY = new NearIdentityPageTransformer();
    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
