package com.quarinex.appframework;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;

/**
 * The presenter of a LazyFragment: LazyPresenter, told onUserVisible and onUserInvisible as its
 * fragment is shown and hidden.
 */
public class LazyFragmentPresenter<M extends IModel, V extends MvpView> extends LazyPresenter<M, V> {

    public LazyFragmentPresenter(V view) {
        super(view);
    }

    public LazyFragmentPresenter(M model, V view) {
        super(model, view);
    }
}
