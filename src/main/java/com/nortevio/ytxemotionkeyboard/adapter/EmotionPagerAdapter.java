/*
 * Serves a fixed list of fragments to a ViewPager by index. As a FragmentStatePagerAdapter, it
 * removes off-screen fragments and keeps their saved state, and destroyItem simply defers to that.
 */
package com.nortevio.ytxemotionkeyboard.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class EmotionPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = null;

    public EmotionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the list every time for a given position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object); // 调用destroyItem
    }
}
