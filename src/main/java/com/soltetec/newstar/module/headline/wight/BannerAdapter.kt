package com.soltetec.newstar.module.headline.wight

import androidx.viewpager.widget.ViewPager

/**
 * The banner pages of the hot column: BannerPagerAdapter, under the name the information list
 * gives it.
 */
class BannerAdapter(viewPager: ViewPager) : BannerPagerAdapter(viewPager) {

    interface OnBannerClickListener : BannerPagerAdapter.OnBannerClickListener
}
