package com.quarinex.appframework;

import android.text.TextUtils;

import androidx.annotation.w;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.f;
import androidx.fragment.app.k;

/**
 * All add helpers except addFragmentTo, and getTopFragment, use the shared containerId, so
 * setContainerId must run before them.
 */
public class FragmentHelper {

    private static int containerId;

    public static void setContainerId(int id) {
        containerId = id;
    }

    public static void commitFragment(f fm, @w int containerViewId, Fragment fragment,
                                      String tag, boolean addBackStack) {
        k ft = fm.a();
        ft.a(4097);
        // A null or empty tag adds the fragment without a tag.
        if (TextUtils.isEmpty(tag)) {
            ft.b(containerViewId, fragment);
        } else {
            ft.b(containerViewId, fragment, tag);
        }

        if (addBackStack) {
            // The back stack entry is named after the fragment's class.
            ft.a(fragment.getClass().getName());
        }
        ft.i();
        fm.c();
    }

    /**
     * The only helper that takes an explicit container; it never adds to the back stack.
     */
    public static void addFragmentTo(f fm, @w int containerViewId, Fragment fragment) {
        commitFragment(fm, containerViewId, fragment, null, false);
    }

    public static void addFragment(f fm, Fragment fragment, boolean addBackStack) {
        commitFragment(fm, containerId, fragment, null, addBackStack);
    }

    public static void addFragment(f fm, Fragment fragment) {
        commitFragment(fm, containerId, fragment, null, false);
    }

    public static void addFragmentWithTag(f fm, Fragment fragment, String tag) {
        commitFragment(fm, containerId, fragment, tag, false);
    }

    public static void addFragmentWithTagAndFlag(f fm, Fragment fragment, String tag, boolean addBackStack) {
        commitFragment(fm, containerId, fragment, tag, addBackStack);
    }

    public static boolean popBackStack(f fm) {
        final int backStackCount = fm.f();
        k ft = fm.a();
        boolean poped;
        if (backStackCount <= 1) {
            fm.d();
            poped = true;
        } else {
            poped = fm.e();
        }
        ft.i();
        return poped;
    }

    public static Fragment getTopFragment(f fm) {
        return findFragmentById(fm, containerId);
    }

    public static Fragment findFragmentById(f fm, @w int id) {
        return fm.a(id);
    }
}
