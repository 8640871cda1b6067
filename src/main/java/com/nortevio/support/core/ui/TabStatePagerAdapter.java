/*
 * Mirrors TabPagerAdapter on top of FragmentStatePagerAdapter. Tab count, titles and new pages all
 * come from TabPagerHelper, and every fragment the pager instantiates is cached by tag.
 * getCurrentFragment depends on the caller reporting the selected position through
 * setCurrentIndex.
 */
package com.nortevio.support.core.ui;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabStatePagerAdapter extends FragmentStatePagerAdapter {

    private TabPagerHelper tabHelper;


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateAndCache(container, position);
    }

    /**
     * Call this whenever the pager's selected page changes; otherwise getCurrentFragment reads the
     * cache at a stale position.
     */
    public void setCurrentIndex(int index) {
        tabHelper.setCurrentIndex(index);
    }

    /**
     * 获取当前选中的Fragment.
     *
     * @return null not created, else the shown Fragment
     */
    public Fragment getCurrentFragment() {
        return tabHelper.getCurrentFragment();
    }

    public TabStatePagerAdapter(FragmentManager fm, List<TabInfo> tabs, FragmentProvider fragmentProvider) {
        super(fm);
        tabHelper = new TabPagerHelper(tabs, fragmentProvider);
    }

    /**
     * 初始化并且缓存Fragment
     *
     * @param position  索引
     */
    public Fragment instantiateAndCache(ViewGroup container, int position) {
        // When the state adapter rebuilds a page it had destroyed, super returns a new instance.
        // That instance differs from the cached one and replaces it, so the cache holds the live
        // fragment.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != getCachedFragment(position)) {
            tabHelper.cacheFragment(position, fragment);
        }
        return fragment;
    }

    @Nullable
    public Fragment getCachedFragment(int position) {
        return tabHelper.getCachedFragment(position);
    }

    @Override
    public Fragment getItem(int position) {
        return tabHelper.createFragment(position);
    }

    @Override
    public int getCount() {
        return tabHelper.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabHelper.getPageTitle(position);
    }


}
