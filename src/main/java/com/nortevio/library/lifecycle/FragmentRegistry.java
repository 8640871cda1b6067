package com.nortevio.library.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each activity or fragment one headless LifecycleFragment and registers listeners on it.
 * register and bind do the same; the dispatcher they return reports the host's current state.
 */
public final class FragmentRegistry {
    private static final String FRAGMENT_TAG = "com.nortevio.library.lifecycle.LifecycleFragment";
    private static final FragmentRegistry INSTANCE = new FragmentRegistry();

    /**
     * By host: the fragment is added with an asynchronous commit, so until it runs the manager
     * cannot find it. LifecycleFragment.onDestroy removes its entry.
     */
    private final Map<String, LifecycleFragment> fragments = new HashMap<>();

    public static FragmentRegistry getInstance() {
        return INSTANCE;
    }

    public SaveStateDispatcher bind(FragmentActivity activity, SaveStateListener listener) {
        return register(activity, listener);
    }

    public SaveStateDispatcher bind(Activity activity, SaveStateListener listener) {
        return register(activity, listener);
    }

    public FragmentLifecycleDispatcher bind(Fragment fragment, FragmentLifecycleListener listener) {
        return register(fragment, listener);
    }

    public SaveStateDispatcher register(FragmentActivity activity, SaveStateListener listener) {
        LifecycleFragment fragment = find(activity.getSupportFragmentManager(), activity, null, true);
        fragment.addLifecycleListener(listener);
        return fragment.getSaveStateDispatcher();
    }

    /**
     * The headless fragment needs a FragmentActivity's fragment manager.
     */
    public SaveStateDispatcher register(Activity activity, SaveStateListener listener) {
        if (activity instanceof FragmentActivity) {
            return register((FragmentActivity) activity, listener);
        }
        throw new IllegalArgumentException("activity must be a FragmentActivity: " + activity);
    }

    /**
     * Fragment listeners hear onResume only while the host fragment is visible to the user.
     */
    public FragmentLifecycleDispatcher register(Fragment fragment, FragmentLifecycleListener listener) {
        LifecycleFragment lifecycleFragment = find(fragment.getChildFragmentManager(), fragment, fragment, true);
        lifecycleFragment.addLifecycleListener(listener);
        return lifecycleFragment.getFragmentLifecycleDispatcher();
    }

    public void unregister(FragmentActivity activity, SaveStateListener listener) {
        LifecycleFragment fragment = find(activity.getSupportFragmentManager(), activity, null, false);
        if (fragment != null) {
            fragment.removeLifecycleListener(listener);
        }
    }

    public void unregister(Activity activity, SaveStateListener listener) {
        if (activity instanceof FragmentActivity) {
            unregister((FragmentActivity) activity, listener);
        }
    }

    public void unregister(Fragment fragment, FragmentLifecycleListener listener) {
        LifecycleFragment lifecycleFragment = find(fragment.getChildFragmentManager(), fragment, fragment, false);
        if (lifecycleFragment != null) {
            lifecycleFragment.removeLifecycleListener(listener);
        }
    }

    public void remove(String fragmentTag) {
        fragments.remove(fragmentTag);
    }

    /**
     * Looks in the pending map, then in the manager (a fragment restored after recreation), and
     * adds a new one when asked to.
     */
    private LifecycleFragment find(FragmentManager manager, Object host, Fragment hostFragment, boolean create) {
        String key = FRAGMENT_TAG + ":" + System.identityHashCode(host);
        LifecycleFragment fragment = fragments.get(key);
        if (fragment != null) {
            return fragment;
        }
        fragment = (LifecycleFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            if (!create) {
                return null;
            }
            fragment = new LifecycleFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        fragment.setFragmentTag(key);
        fragment.setHostFragment(hostFragment);
        fragments.put(key, fragment);
        return fragment;
    }
}
