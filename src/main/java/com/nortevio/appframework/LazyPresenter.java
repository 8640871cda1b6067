package com.nortevio.appframework;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;

/**
 * visibleToUser is false until LazyFragment first calls markVisible, and it follows onVisible and
 * onInvisible.
 */
public class LazyPresenter<M extends IModel, V extends MvpView> extends BasePresenter<M, V> {

    private boolean visibleToUser;

    public LazyPresenter(V view) {
        super(view);
    }

    public LazyPresenter(M model, V view) {
        super(model, view);
    }

    protected void markVisible() {
        visibleToUser = true;
    }

    protected void markInvisible() {
        visibleToUser = false;
    }


    public boolean isVisibleToUser() {
        return visibleToUser;
    }
}
