/*
 * Turns the separate Fragment visibility signals (resume and pause, the user-visible hint, hidden
 * changes) into one deduplicated visible or invisible state. That state drives first-visible,
 * visible and invisible hooks, which default to the presenter. A nested LazyFragment registers a
 * listener on its LazyFragment parent once the activity is created, and removes it when its own
 * view is destroyed. When the parent's state changes it notifies those children, and each one
 * rechecks its visibility against itself and every ancestor. Signals are acted on only while the
 * fragment has a view.
 */
package com.nortevio.appframework;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** 延迟加载的抽象基类 */
public abstract class LazyFragment<T extends LazyPresenter> extends BaseFragment<T> {
    /**
     * Cleared on the first effective show, so onFirstUserVisible runs once per instance.
     */
    private boolean firstLoad = true;
    /**
     * The same one-shot rule applies to the first hide.
     */
    private boolean firstInvisible = true;
    /**
     * Last dispatched state; dispatchVisibility compares against it to drop repeated signals.
     */
    private boolean visible;
    /**
     * Holds the listeners of child LazyFragments; each child adds its own visibilityListener here.
     */
    private List<VisibilityListener> visibilityListeners = new ArrayList<VisibilityListener>();

    /**
     * Registered on the parent, so a change in the parent re-runs this fragment's
     * dispatchVisibility.
     */
    private VisibilityListener visibilityListener = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            LazyFragment.this.dispatchVisibility(visible);
        }
    };

    final void addVisibilityListener(VisibilityListener listener) {
        // Duplicate registrations are ignored, so each listener is called once per change.
        if (!visibilityListeners.contains(listener))
            visibilityListeners.add(listener);
    }

    final void removeVisibilityListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is undone in onDestroyView, so a child listens to its parent only
        // between these two callbacks.
        registerWithParent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterFromParent();
    }

    private void registerWithParent() {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof LazyFragment) {
            LazyFragment pFragment = (LazyFragment) fragment;
            pFragment.addVisibilityListener(visibilityListener);
        }
    }

    private void unregisterFromParent() {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof LazyFragment) {
            LazyFragment pFragment = (LazyFragment) fragment;
            pFragment.removeVisibilityListener(visibilityListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume counts as visible only when isEffectivelyVisible also agrees.
        dispatchVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden maps to a false visibility signal.
        dispatchVisibility(!hidden);
    }

    /**
     * True only when this fragment is neither hidden nor hint-invisible and no ancestor is either.
     * Example: a visible child inside a hidden parent returns false at the first loop step.
     */
    private boolean isEffectivelyVisible() {
        Fragment parentFragment = this.getParentFragment();
        while (parentFragment != null) {
            if (parentFragment.isHidden() || !parentFragment.getUserVisibleHint())
                return false;
            parentFragment = parentFragment.getParentFragment();
        }
        return !isHidden() && getUserVisibleHint();
    }

    /**
     * 当子fragment在父fragment中的显示状态发生改变或自身可见性状态改变的时候调用该方法
     *
     * @param visible 并不是子fragment真实可见性状态
     */
    public void dispatchVisibility(boolean visible) {
        // Signals before the view exists or after it is gone are dropped, and no state changes.
        if (getView() == null)
            return;

        if (visible) {//显示逻辑
            // 同一个状态，防重复调用
            if (this.visible) {
                return;
            }

            //确定真正的可见性：自身及所有父fragment均可见
            if (isEffectivelyVisible()) {
                if (firstLoad) {
                    firstLoad = false;
                    onFirstUserVisible();
                } else {
                    onUserVisible();
                }
                this.visible = visible;
                notifyListeners(visible);
            }
        } else {//隐藏逻辑
            // Hooks and children fire only when leaving a visible state; the field is cleared
            // either way.
            if (this.visible) {
                if (firstInvisible) {
                    firstInvisible = false;
                    onFirstUserInvisible();
                } else {
                    onUserInvisible();
                }
                notifyListeners(visible);
            }
            this.visible = visible;
        }
    }

    /**
     * The last dispatched state: true from the first effective visibility until the next hiding.
     */
    public boolean isVisibleToUser() {
        return visible;
    }

    private void notifyListeners(boolean visible) {
        // Each child listener calls that child's dispatchVisibility with the same value.
        for (VisibilityListener listener : visibilityListeners)
            listener.onVisibilityChanged(visible);
    }

    /**
     * 第一次可见时调用，默认调用onUserVisible()
     */
    protected void onFirstUserVisible() {
        // Runs once, on the first effective visibility, instead of onUserVisible.
        onUserVisible();
    }

    /**
     * fragment可见，不是第一次加载时调用
     */
    protected void onUserVisible() {
        // Skipped when no presenter is set.
        if (presenter != null) {
            presenter.onUserVisible();
        }
    }

    protected void onFirstUserInvisible() {
        // The default forwards to onUserInvisible, so the first hide also reaches the presenter.
        onUserInvisible();
    }

    /**
     * 不可见时调用
     */
    protected void onUserInvisible() {
        if (presenter != null) {
            presenter.onUserInvisible();
        }
    }

    private interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
