/*
 * Adds fragment-only callbacks (view created, activity created, save state, attach, detach) to the
 * shared dispatcher, forwarding each to every FragmentLifecycleListener, and tracks whether the
 * fragment is attached. Resume is gated on visibility: resumeIfVisible records the resumed state
 * but notifies listeners only when the host fragment given to setFragment is added and visible to
 * the user, or when no host is set.
 */
package com.nortevio.library.lifecycle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class FragmentLifecycleDispatcher extends LifecycleDispatcher<FragmentLifecycleListener> {
    private Fragment fragment;
    private boolean attached;

    public final boolean getAttached() {
        return this.attached;
    }

    void dispatchSaveInstanceState(Bundle outState) {
        for (FragmentLifecycleListener listener : listeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    void dispatchActivityCreated(Bundle savedState) {
        for (FragmentLifecycleListener listener : listeners) {
            listener.onActivityCreated(savedState);
        }
    }

    void dispatchDestroyView() {
        for (FragmentLifecycleListener listener : listeners) {
            listener.onDestroyView();
        }
    }

    void dispatchViewCreated(Bundle savedState) {
        for (FragmentLifecycleListener listener : listeners) {
            listener.onViewCreated(savedState);
        }
    }

    void dispatchAttach() {
        // Set before notifying, so a listener reading getAttached inside onAttach already sees
        // true.
        attached = true;
        for (FragmentLifecycleListener listener : listeners) {
            listener.onAttach();
        }
    }

    void dispatchDetach() {
        attached = false;
        for (FragmentLifecycleListener listener : listeners) {
            listener.onDetach();
        }
    }

    /**
     * 根据当前fragment用户可见性分发resume事件
     */
    void resumeIfVisible() {
        super.dispatchResume(isFragmentVisible());
    }

    public boolean isFragmentVisible() {
        // With no host set this returns true; with a host that is added but whose user-visible
        // hint is false it returns false, so resumeIfVisible marks resumed without calling any
        // listener.
        return fragment == null || (fragment.isAdded() && fragment.getUserVisibleHint());
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
