package com.nortevio.appframework;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;

/**
 * This framework's presenter base: the one of com.quarinex.appframework, which may also be
 * created without a model.
 */
public abstract class BasePresenter<M extends IModel, V extends MvpView> extends com.quarinex.appframework.BasePresenter<M, V> {

    public BasePresenter(V view) {
        super(null, view);
    }

    public BasePresenter(M model, V view) {
        super(model, view);
    }
}
