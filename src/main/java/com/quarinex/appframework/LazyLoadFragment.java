package com.quarinex.appframework;

import androidx.fragment.app.Fragment;

/**
 * A fragment that loads on its first real visibility. Resume, pause, the visible hint and hiding,
 * here and in each parent fragment, become onFirstUserVisible, onUserVisible,
 * onFirstUserInvisible and onUserInvisible. The presenter loads on the first visibility
 * (shouldLoadMore) and is activated and deactivated as the fragment is shown and hidden.
 */
public abstract class LazyLoadFragment<T extends BasePresenter> extends BaseFragment<T> {

    private boolean visibleToUser;
    private boolean firstVisible = true;
    private boolean firstInvisible = true;

    @Override
    public void onResume() {
        super.onResume();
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
        dispatchVisibility(!hidden);
    }

    /**
     * Only real changes pass: a repeated visible call, or one while this fragment or a parent is
     * hidden or off-page, does nothing, and so does any call before the view exists.
     */
    private void dispatchVisibility(boolean visible) {
        if (getView() == null) {
            return;
        }
        dispatchChildVisibility(visible);
        if (visible) {
            if (visibleToUser || !isShownInParents()) {
                return;
            }
            if (firstVisible) {
                firstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
            visibleToUser = true;
        } else if (visibleToUser) {
            if (firstInvisible) {
                firstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
            visibleToUser = false;
        }
    }

    private void dispatchChildVisibility(boolean visible) {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof LazyLoadFragment) {
                ((LazyLoadFragment<?>) child).dispatchVisibility(visible);
            }
        }
    }

    private boolean isShownInParents() {
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden() || !fragment.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    protected void onFirstUserVisible() {
        if (presenter != null) {
            presenter.shouldLoadMore();
        }
        // As com.nortevio.appframework.LazyFragment: the first visibility is a visibility too.
        onUserVisible();
    }

    protected void onUserVisible() {
        if (presenter != null) {
            presenter.activate();
        }
    }

    protected void onFirstUserInvisible() {
        onUserInvisible();
    }

    protected void onUserInvisible() {
        if (presenter != null) {
            presenter.deactivate();
        }
    }
}
