package com.nortevio.appframework;

import com.nortevio.mvp.framework.presenter.ActivityPresenter;

/**
 * This framework's activity base: the one of com.quarinex.appframework, plus a check for
 * callbacks that arrive after the activity is gone.
 */
public abstract class BaseActivity<T extends ActivityPresenter> extends com.quarinex.appframework.BaseActivity<T> {

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }
}
