/*
 * Adds an active flag to the MVP fragment presenter: isActive3 is true only while the presenter is
 * attached and was last marked active, so markActive alone is not enough after detach.
 */
package com.nortevio.tdapp.module.framework;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;

import rx.Subscription;

public class BasePresenter<M extends IModel, V extends MvpView> extends FragmentPresenter<M, V> {

    private boolean active;

    public BasePresenter(M model, V view) {
        super(model, view);
    }

    public boolean isActive3() {
        return isAttached() && active;
    }

    public void markActive() {
        active = true;
    }

    public void markInactive() {
        active = false;
    }

    /**
     * A null subscription is skipped, so callers may pass one that was never assigned.
     */
    protected void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void onInit() {
    }

    public void onRelease() {
    }
}
