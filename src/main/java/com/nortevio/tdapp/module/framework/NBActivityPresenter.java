/*
 * Passes model and view straight to the MVP activity presenter and serves as the presenter bound
 * for NBBaseActivity.
 */
package com.nortevio.tdapp.module.framework;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.mvp.framework.view.MvpView;

public class NBActivityPresenter<M extends IModel, V extends MvpView> extends ActivityPresenter<M, V> {
    public NBActivityPresenter(M model, V view) {
        super(model, view);
    }
}
