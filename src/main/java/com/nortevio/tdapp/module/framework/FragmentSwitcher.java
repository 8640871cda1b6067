/*
 * Shows one fragment at a time in a container by hiding the others, and keeps two index-aligned
 * lists of fragments and tags. switchTo adds a fragment to the manager the first time it is shown.
 * addFragment and replaceAt prefer a fragment the manager already holds under the same tag, such
 * as one restored after recreation.
 */
package com.nortevio.tdapp.module.framework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 在一个Activity中按序切换Fragment
 */
public class FragmentSwitcher {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private int containerId;
    private FragmentManager fragmentManager;
    /**
     * Stays -1 until the first switchTo, so no index matches it and the first switch always hides
     * the others.
     */
    private int currentIndex = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public int getCurrentIndex(){
        return this.currentIndex;
    }

    public void addFragment(Fragment fragment, String tag) {
        Fragment recreated = fragmentManager.findFragmentByTag(tag);
        if (recreated != null) {
            fragment = recreated;
        }
        fragments.add(fragment);
        tags.add(tag);
    }

    public Fragment getFragment(int index) {
        if (index < fragments.size()) {
            return fragments.get(index);
        } else {
            return null;
        }
    }

    /**
     * 切换方法
     * @param index 第几个
     */
    public void switchTo(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = tags.get(index);
        Fragment target = fragmentManager.findFragmentByTag(tag);
        if (target == null) {
            target = fragments.get(index);
            transaction.add(containerId, target, tags.get(index));
            transaction.hide(target);
        }
        if (this.currentIndex != index) {
            for (int i = 0; i < fragments.size(); i++) {
                // Only fragments the manager already holds by tag are hidden; ones never shown are
                // not in the manager yet.
                if (i != index && fragmentManager.findFragmentByTag(tags.get(i)) != null) {
                    transaction.hide(fragments.get(i));
                }
            }
        }
        transaction.show(target);
        this.currentIndex = index;
        // The commit tolerates a saved state, and executePendingTransactions runs it at once, so
        // the switch is finished when the method returns.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Replaces the fragment at the given position with a different one,
     * or appends it when the position lies past the end.
     */
    public void replaceAt(Fragment fragment, int position, String tag) {
        // Any position at or past the end appends, e.g. size 3 with position 5 adds at index 3.
        if (position > size() - 1) {
            addFragment(fragment, tag);
        } else {
            Fragment detached = getFragment(position);
            // Passing the fragment already at that position does nothing.
            if (detached == null || detached == fragment) {
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(detached);
            Fragment recreated = fragmentManager.findFragmentByTag(tag);
            if (recreated != null) {
                fragments.set(position, recreated);
            } else {
                fragments.set(position, fragment);
            }
            tags.set(position, tag);

            transaction.commit();

            // The replaced fragment was on screen, so switchTo adds and shows the new one at once;
            // otherwise it appears on the next switch to this position.
            if (position == currentIndex) {
                switchTo(position);
            }
        }

    }

    public int size() {
        return fragments.size();
    }
}
