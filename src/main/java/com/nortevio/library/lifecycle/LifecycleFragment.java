/*
 * Relays this fragment's lifecycle to two dispatchers, one for SaveStateListener and one for
 * FragmentLifecycleListener, and records the stages reached in stateFlags so that listeners added
 * late are first replayed the events they missed. Each callback calls super, logs, updates
 * stateFlags, then dispatches to the save-state dispatcher before the fragment dispatcher. Resume
 * reaches fragment listeners only while the host fragment given to setHostFragment counts as
 * visible. Its view is an empty Space, and on destroy it removes itself from FragmentRegistry
 * under the tag from setFragmentTag.
 */
package com.nortevio.library.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.legacy.widget.Space;

import com.nortevio.logutil.YtxLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LifecycleFragment extends Fragment {
    /**
     * Computed once from toString, so every log line of one instance carries the same tag.
     */
    private final String logTag = toString();
    private SaveStateDispatcher saveStateDispatcher;
    private FragmentLifecycleDispatcher fragmentLifecycleDispatcher;

    /**
     * Bundle from onCreate, kept so that replays hand late listeners this same bundle, including
     * for onViewCreated and onActivityCreated.
     */
    private Bundle savedState;

    private String fragmentTag;

    // Bits: 1 attached, 2 created, 4 view created, 8 activity created, 16 started, 32 resumed
    private int stateFlags = 0;

    public LifecycleFragment() {
        saveStateDispatcher = new SaveStateDispatcher();
        fragmentLifecycleDispatcher = new FragmentLifecycleDispatcher();
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    final SaveStateDispatcher getSaveStateDispatcher() {
        return this.saveStateDispatcher;
    }

    final FragmentLifecycleDispatcher getFragmentLifecycleDispatcher() {
        return this.fragmentLifecycleDispatcher;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YtxLog.debugWithTag(logTag, "---------------------------onSaveInstanceState");

        saveStateDispatcher.dispatchSaveInstanceState(outState);
        fragmentLifecycleDispatcher.dispatchSaveInstanceState(outState);
    }

    /**
     * A listener implementing SaveStateListener goes to the save-state dispatcher even if it also
     * implements FragmentLifecycleListener; one implementing neither, or one already registered,
     * is not stored and gets no replay.
     */
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        boolean b = false;
        if (lifecycleListener instanceof SaveStateListener) {
            b = saveStateDispatcher.addListener((SaveStateListener) lifecycleListener);
        } else if (lifecycleListener instanceof FragmentLifecycleListener) {
            b = fragmentLifecycleDispatcher.addListener((FragmentLifecycleListener) lifecycleListener);
        }

        if (!b) return;

        this.callLifecycle(lifecycleListener);
    }

    /**
     * Uses the same type test order as addLifecycleListener, so a listener is removed from the
     * dispatcher it was added to.
     */
    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        if (lifecycleListener instanceof SaveStateListener) {
            saveStateDispatcher.removeListener((SaveStateListener) lifecycleListener);
        } else if (lifecycleListener instanceof FragmentLifecycleListener) {
            fragmentLifecycleDispatcher.removeListener(((FragmentLifecycleListener) lifecycleListener));
        }
    }

    // Replays the lifecycle events this fragment has already gone through to a newly added listener
    private void callLifecycle(LifecycleListener listener) {
        YtxLog.debugWithTag(logTag, "---------------------------callLifecycle: " + this.stateFlags);

        // Bits are checked in lifecycle order and replay stops at the first clear bit. Example:
        // stateFlags 31 (1+2+4+8+16) replays onAttach, onCreate, onViewCreated, onActivityCreated
        // and onStart, but not onResume, because bit 32 is clear.
        if ((this.stateFlags & 1) == 0) return;

        // Attach, view created and activity created exist only on FragmentLifecycleListener, so a
        // save-state listener is replayed only the shared callbacks.
        boolean flag = listener instanceof FragmentLifecycleListener;

        if (flag) ((FragmentLifecycleListener) listener).onAttach();

        if ((this.stateFlags & 2) == 0) return;

        listener.onCreate(this.savedState);

        if ((this.stateFlags & 4) == 0) return;

        if (flag) ((FragmentLifecycleListener) listener).onViewCreated(this.savedState);

        if ((this.stateFlags & 8) == 0) return;

        if (flag) ((FragmentLifecycleListener) listener).onActivityCreated(this.savedState);

        if ((this.stateFlags & 16) == 0) return;

        listener.onStart();

        if ((this.stateFlags & 32) == 0) return;

        // Mirrors resumeIfVisible: fragment listeners are resumed only while the host is visible,
        // while save-state listeners always are.
        if (flag) {
            if (fragmentLifecycleDispatcher.isFragmentVisible()) {
                listener.onResume();
            }
        } else {
            listener.onResume();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YtxLog.debugWithTag(logTag, "---------------------------onCreate");

        // The bundle and flag are set before dispatch, so a listener added from inside an onCreate
        // callback is replayed onCreate, and the snapshot iteration never reaches it a second
        // time.
        this.savedState = savedInstanceState;
        stateFlags |= 2;

        saveStateDispatcher.dispatchCreate(savedInstanceState);
        fragmentLifecycleDispatcher.dispatchCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        YtxLog.debugWithTag(logTag, "---------------------------onCreateView");

        // An empty Space gives the fragment a non-null view, which the framework needs before it
        // will call onViewCreated.
        Space space = new Space(this.getContext());
        return space;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YtxLog.debugWithTag(logTag, "---------------------------onViewCreated");

        stateFlags |= 4;

        fragmentLifecycleDispatcher.dispatchViewCreated(savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(LifecycleFragment.this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YtxLog.debugWithTag(logTag, "---------------------------onDestroyView");

        // After onPause, onStop and this call, stateFlags is 11 (1+2+8); replay stops at the clear
        // bit 4, so late listeners get only onAttach and onCreate.
        stateFlags &= ~4;

        fragmentLifecycleDispatcher.dispatchDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        YtxLog.debugWithTag(logTag, "---------------------------onActivityCreated");

        stateFlags |= 8;

        fragmentLifecycleDispatcher.dispatchActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        YtxLog.debugWithTag(logTag, "---------------------------onStart");

        stateFlags |= 16;

        saveStateDispatcher.dispatchStart();
        fragmentLifecycleDispatcher.dispatchStart();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        YtxLog.debugWithTag(logTag, "---------------------------onResume");

        stateFlags |= 32;

        // Save-state listeners are resumed unconditionally; fragment listeners go through the
        // host-visibility check.
        saveStateDispatcher.dispatchResume(true);
        fragmentLifecycleDispatcher.resumeIfVisible();
        SensorsDataAutoTrackHelper.trackFragmentResume(LifecycleFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        YtxLog.debugWithTag(logTag, "---------------------------onPause");

        stateFlags &= ~32;

        saveStateDispatcher.dispatchPause();
        fragmentLifecycleDispatcher.dispatchPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        YtxLog.debugWithTag(logTag, "---------------------------onStop");

        stateFlags &= ~16;

        saveStateDispatcher.dispatchStop();
        fragmentLifecycleDispatcher.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YtxLog.debugWithTag(logTag, "---------------------------onDestroy");

        stateFlags &= ~2;

        saveStateDispatcher.dispatchDestroy();
        fragmentLifecycleDispatcher.dispatchDestroy();
        // Runs after listeners have seen onDestroy, using the tag given to setFragmentTag.
        FragmentRegistry.getInstance().remove(fragmentTag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        YtxLog.debugWithTag(logTag, "---------------------------onAttach");

        stateFlags |= 1;

        fragmentLifecycleDispatcher.dispatchAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        YtxLog.debugWithTag(logTag, "---------------------------onDetach");

        stateFlags &= ~1;

        fragmentLifecycleDispatcher.dispatchDetach();
    }

    /**
     * The host decides resume visibility; without one, fragment listeners are always resumed.
     */
    public void setHostFragment(Fragment hostFragment) {
        fragmentLifecycleDispatcher.setFragment(hostFragment);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(LifecycleFragment.this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This fragment's own hint goes only to the analytics helper; resume gating reads the host
        // fragment's hint, and a change here triggers no resume or pause dispatch.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(LifecycleFragment.this, isVisibleToUser);
    }
}
