package com.nortevio.appframework;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.view.MvpView;

/**
 * visibleToUser is false until LazyFragment first calls onUserVisible, and it follows onUserVisible
 * and onUserInvisible.
 */
public class LazyPresenter<M extends IModel, V extends MvpView> extends BasePresenter<M, V> {

    private boolean visibleToUser;

    public LazyPresenter(V view) {
        super(view);
    }

    public LazyPresenter(M model, V view) {
        super(model, view);
    }

    protected void onUserVisible() {
        visibleToUser = true;
    }

    protected void onUserInvisible() {
        visibleToUser = false;
    }


    public boolean isVisibleToUser() {
        return visibleToUser;
    }
}
