/*
 * Holds the tab list, the provider and a tag-keyed fragment cache for both pager adapters.
 * Positions are turned into tags through the list, so every position-based method expects an index
 * within the list.
 */
package com.nortevio.support.core.ui;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TabPagerHelper {
    private List<TabInfo> tabs = new ArrayList<>();
    private FragmentProvider fragmentProvider;
    /**
     * Keyed by tag, not by position; two tabs that share a tag share one entry.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Starts at 0 and changes only through setCurrentIndex; the pager never updates it.
     */
    private int currentIndex = 0;


    public TabPagerHelper(List<TabInfo> tabs, FragmentProvider fragmentProvider) {
        this.tabs = tabs;
        this.fragmentProvider= fragmentProvider;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * 获取当前选中的Fragment.
     *
     * @return null not created, else the shown Fragment
     */
    public Fragment getCurrentFragment() {
        // Returns null until the fragment at the current position has been instantiated and
        // cached.
        return getCachedFragment(currentIndex);
    }

    @Nullable
    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(getTabTag(position));
    }

    private String getTabTag(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return tabs.get(position).tag;
    }

    public void cacheFragment(int position, Fragment fragment) {
        fragmentCache.put(getTabTag(position), fragment);
    }

    public Fragment createFragment(int position) {
        return fragmentProvider.getFragment(getTabTag(position));
    }

    public int getCount() {
        return tabs.size();
    }

    public String getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
