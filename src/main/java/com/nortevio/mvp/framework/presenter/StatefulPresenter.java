/*
 * Tracks started, resumed and saved-state flags from the lifecycle calls it receives, without
 * binding to FragmentRegistry, so whoever owns it must forward those calls; subclasses that
 * override them must call super to keep the flags right.
 */
package com.nortevio.mvp.framework.presenter;

import android.os.Bundle;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.mvp.framework.model.IModel;

public abstract class StatefulPresenter<M extends IModel, V extends MvpView> extends BasePresenter<M, V> {
    private boolean started;
    private boolean resumed;
    private boolean stateSaved;

    public boolean isStarted() {
        return started;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }


    public StatefulPresenter(V view) {
        super(view);
    }

    public StatefulPresenter(M model, V view) {
        super(model, view);
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onCreateView(Bundle savedInstanceState) {

    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    public void onStart() {
        this.started = true;
    }


    public void onResume() {
        this.resumed = true;
    }

    public void onPause() {
        this.resumed = false;
    }

    public void onStop() {
        this.started = false;
    }

    public void onDetach() {

    }

    /**
     * stateSaved stays true from onSaveInstanceState until here, even across later onStart or
     * onResume calls; destruction also disposes all added subscriptions.
     */
    public void onDestroy() {
        this.stateSaved = false;
        clearDisposables();
    }

    public void onSaveInstanceState(Bundle outState) {
        this.stateSaved = true;
    }

}
