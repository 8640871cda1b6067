/*
 * A FragmentPagerAdapter whose pages come from a list of TabInfo. The page count and titles come
 * from that list, new pages come from the FragmentProvider by tag, and every fragment the pager
 * instantiates is cached by tag in TabPagerHelper. The caller must keep setCurrentIndex in step
 * with the pager's selection for getCurrentFragment to return the shown page.
 */
package com.nortevio.support.core.ui;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private TabPagerHelper tabHelper;


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateAndCache(container, position);
    }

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

    public TabPagerAdapter(FragmentManager fm, List<TabInfo> tabs, FragmentProvider fragmentProvider) {
        super(fm);
        tabHelper = new TabPagerHelper(tabs, fragmentProvider);
    }

    /**
     * 初始化并且缓存Fragment
     *
     * @param position  索引
     */
    public Fragment instantiateAndCache(ViewGroup container, int position) {
        // super.instantiateItem either reuses a fragment the FragmentManager already holds or
        // calls getItem. Caching its result, rather than getItem's output, keeps the reused
        // instance after recreation. The identity check skips putting an entry that is already
        // there.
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
