/*
 * Static helpers that replace the fragment in a container view and pop the back stack. Overloads
 * without an explicit id, and getTopFragment, all use the static containerId, which stays 0 until
 * setContainerId is called.
 */
package com.quarinex.appframework;

import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {

    /**
     * Shared by all callers; the last setContainerId call wins.
     */
    private static int containerId;

    public static void setContainerId(int id) {
        containerId = id;
    }

    public static void commitFragment(FragmentManager fm, @IdRes int containerViewId, Fragment fragment,
                                      String tag, boolean addBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // A null or empty tag replaces without a tag.
        if (TextUtils.isEmpty(tag)) {
            ft.replace(containerViewId, fragment);
        } else {
            ft.replace(containerViewId, fragment, tag);
        }

        if (addBackStack) {
            // The back stack entry is named after the fragment's class.
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commit();
        // Runs the commit at once so the new fragment is in place, for example for getTopFragment,
        // when this returns.
        fm.executePendingTransactions();
    }

    public static void addFragmentTo(FragmentManager fm, @IdRes int containerViewId, Fragment fragment) {
        commitFragment(fm, containerViewId, fragment, null, false);
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, boolean addBackStack) {
        commitFragment(fm, containerId, fragment, null, addBackStack);
    }

    public static void addFragment(FragmentManager fm, Fragment fragment) {
        commitFragment(fm, containerId, fragment, null, false);
    }

    public static void addFragmentWithTag(FragmentManager fm, Fragment fragment, String tag) {
        commitFragment(fm, containerId, fragment, tag, false);
    }

    public static void addFragmentWithTagAndFlag(FragmentManager fm, Fragment fragment, String tag, boolean addBackStack) {
        commitFragment(fm, containerId, fragment, tag, addBackStack);
    }

    public static boolean popBackStack(FragmentManager fm) {
        final int backStackCount = fm.getBackStackEntryCount();
        FragmentTransaction ft = fm.beginTransaction();
        boolean poped;
        // With zero or one entry the pop is only scheduled, and the result says whether an entry
        // existed, so a count of 1 returns true before the pop runs. With more entries the pop
        // runs synchronously and its result is returned.
        if (backStackCount <= 1) {
            fm.popBackStack();
            poped = backStackCount > 0;
        } else {
            poped = fm.popBackStackImmediate();
        }
        ft.commit();
        return poped;
    }

    public static Fragment getTopFragment(FragmentManager fm) {
        return findFragmentById(fm, containerId);
    }

    public static Fragment findFragmentById(FragmentManager fm, @IdRes int id) {
        return fm.findFragmentById(id);
    }
}
