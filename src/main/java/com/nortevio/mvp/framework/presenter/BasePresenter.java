/*
 * Holds the model and view used by every presenter and collects Rx subscriptions in one
 * CompositeDisposable, guarded by a private lock so that adds and disposal from different threads
 * do not interleave.
 */
package com.nortevio.mvp.framework.presenter;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.mvp.framework.model.IModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter业务的基类。
 *
 */

public abstract class BasePresenter<M extends IModel, V extends MvpView> implements Presenter<M, V> {
    protected M model;
    protected V view;
    private CompositeDisposable disposables;
    private Object lock = new Object();

    public BasePresenter(V view) {
        this.view = view;
    }

    public BasePresenter(M model, V view) {
        this(view);
        this.model = model;
    }

    public void addDisposable(Disposable d) {
        synchronized (lock) {
            // A disposed CompositeDisposable disposes anything added to it at once, so after
            // clearDisposables a fresh container is made for new subscriptions.
            if (disposables==null || disposables.isDisposed()) {
                disposables = new CompositeDisposable();
            }
            disposables.add(d);
        }
    }

    public void clearDisposables() {
        synchronized (lock) {
            if (disposables != null) {
                disposables.dispose();
            }
        }
    }
}
