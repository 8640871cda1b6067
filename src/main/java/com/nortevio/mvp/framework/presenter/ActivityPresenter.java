/*
 * Ties a presenter to an Activity's lifecycle: when the view is an Activity, the constructor
 * registers this listener with FragmentRegistry and keeps the returned SaveStateDispatcher, whose
 * resumed, started and stopped flags answer isActive, isVisible and isStopped. The callbacks are
 * empty hooks for subclasses, except onDestroy, which disposes the subscriptions gathered through
 * BasePresenter.
 */
package com.nortevio.mvp.framework.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortevio.library.lifecycle.FragmentRegistry;
import com.nortevio.library.lifecycle.SaveStateDispatcher;
import com.nortevio.library.lifecycle.SaveStateListener;
import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.mvp.framework.model.IModel;

public abstract class ActivityPresenter<M extends IModel, V extends MvpView> extends BasePresenter<M, V> implements SaveStateListener {
    private SaveStateDispatcher lifecycleHandle;

    public ActivityPresenter(V view) {
        super(null, view);
        // FragmentActivity is tested first because it is itself an Activity; a view that is
        // neither leaves lifecycleHandle null, so every state query below returns false.
        if (view instanceof FragmentActivity){
            bindFragmentActivity((FragmentActivity) view);
        }else if (view instanceof Activity){
            bindActivity((Activity) view);
        }
    }

    public ActivityPresenter(M model, V view) {
        super(model, view);
        if (view instanceof FragmentActivity){
            bindFragmentActivity((FragmentActivity) view);
        }else if (view instanceof Activity){
            bindActivity((Activity) view);
        }
    }


    public final void bindActivity(Activity activity) {
        this.lifecycleHandle = FragmentRegistry.getInstance().bind(activity, this);
    }


    public final void bindFragmentActivity(FragmentActivity fragmentActivity) {
        this.lifecycleHandle = FragmentRegistry.getInstance().bind(fragmentActivity, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // Disposing here ends any Rx subscriptions added with addDisposable once the Activity is
        // destroyed; a subclass overriding onDestroy must call super to keep this.
        clearDisposables();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 当前Activity是否Active。
     *
     */
    public boolean isActive() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getResumed() : false;
    }


    /**
     * 当前Activity是否Visible。
     */
    public boolean isVisible() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getStarted() : false;
    }

    /**
     * 当前Activity是否Stopped。
     */
    public boolean isStopped() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getStopped() : false;
    }


}
