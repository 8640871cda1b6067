/*
 * Gives LazyPresenter a second name for screens and adds nothing: each constructor passes its
 * arguments straight to LazyPresenter's matching constructor.
 */
package com.nortevio.appframework;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;

/**
 * The name under which screens use LazyPresenter.
 */
public class LazyFragmentPresenter<M extends IModel, V extends MvpView> extends LazyPresenter<M, V> {

    public LazyFragmentPresenter(V view) {
        super(view);
    }

    public LazyFragmentPresenter(M model, V view) {
        super(model, view);
    }
}
