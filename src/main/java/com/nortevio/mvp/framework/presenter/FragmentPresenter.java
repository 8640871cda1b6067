/*
 * Ties a presenter to a Fragment's lifecycle: when the view is a Fragment, the constructor
 * registers this listener with FragmentRegistry and keeps the returned
 * FragmentLifecycleDispatcher, whose flags answer isActive, isVisible, isPaused and isAttached.
 * The callbacks are empty hooks for subclasses; subscriptions are disposed when the Fragment's
 * view is destroyed rather than in onDestroy.
 */
package com.nortevio.mvp.framework.presenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nortevio.library.lifecycle.FragmentLifecycleDispatcher;
import com.nortevio.library.lifecycle.FragmentLifecycleListener;
import com.nortevio.library.lifecycle.FragmentRegistry;
import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.mvp.framework.model.IModel;

public abstract class FragmentPresenter<M extends IModel, V extends MvpView> extends BasePresenter<M, V> implements FragmentLifecycleListener {
    private FragmentLifecycleDispatcher lifecycleHandle;

    /**
     * Leaves the model null; use the two-argument constructor when a model is needed.
     */
    public FragmentPresenter(V view) {
        super(view);
        // A view that is not a Fragment is never bound, leaving lifecycleHandle null so all four
        // state queries return false.
        if (view instanceof Fragment){
            bindFragment((Fragment) view);
        }
    }

    public FragmentPresenter(M model, V view) {
        super(model, view);
        if (view instanceof Fragment){
            bindFragment((Fragment) view);
        }
    }

    public final void bindFragment(Fragment fragment) {
        this.lifecycleHandle = FragmentRegistry.getInstance().bind(fragment, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        // Clearing at onDestroyView ties subscriptions to the view's life, which can end and be
        // rebuilt while the Fragment lives on; later addDisposable calls get a new container, so a
        // recreated view can subscribe again.
        clearDisposables();
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 当前Fragment是否Active。
     *
     * @return true if resumed
     */
    public boolean isActive() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getResumed() : false;
    }

    /**
     * 当前Fragment是否Visible。
     *
     * @return true if started
     */
    public boolean isVisible() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getStarted() : false;
    }

    /**
     * 当前Fragment是否Paused。
     *
     * @return true if paused
     */
    public boolean isPaused() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getPaused() : false;
    }

    /**
     * 当前Fragment是否Attached。
     *
     * @return true if attached
     */
    public boolean isAttached() {
        return this.lifecycleHandle != null ? this.lifecycleHandle.getAttached() : false;
    }

}
