/*
 * FragmentPresenter base with its own active flag, false at first, set by activate and cleared by
 * deactivate; isActive2 is true only when both the parent's isActive() and this flag hold.
 * shouldLoadMore and onViewShown are empty hooks.
 */
package com.quarinex.appframework;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.mvp.framework.view.MvpView;

public abstract class BasePresenter<M extends IModel, V extends MvpView> extends FragmentPresenter<M, V> {

    private boolean active;

    public BasePresenter(M model, V mvpView) {
        super(model, mvpView);
    }

    public boolean isActive2() {
        return isActive() && active;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void shouldLoadMore() {

    }

    public void onViewShown() {

    }
}
