/*
 * Relays an activity's lifecycle into a ViewDelegate: creation also binds and loads the view,
 * destruction unbinds before destroying, and start, resume, pause and stop pass only when the
 * delegate opts out of lifecycle handling or its view already exists.
 */
package com.nortevio.mvp.framework.delegate;

import android.os.Bundle;

import com.nortevio.library.lifecycle.SaveStateListener;

public class ActivityLifecycleAdapter implements SaveStateListener {
    private ViewDelegate delegate;

    public ActivityLifecycleAdapter(ViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The outgoing state bundle is handed to the delegate's onRestore.
        delegate.onRestore(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
        delegate.onBind(savedInstanceState);
    }

    private boolean shouldDispatch() {
        return !delegate.isLifecycleEnabled() || delegate.isViewCreated();
    }

    @Override
    public void onResume() {
        if (shouldDispatch()) {
            delegate.onResume();
        }
    }

    @Override
    public void onStart() {
        if (shouldDispatch()) {
            delegate.onStart();
        }
    }

    @Override
    public void onPause() {
        if (shouldDispatch()) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        if (shouldDispatch()) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding first pauses and stops the view while the delegate is still registered with
        // the host.
        delegate.onUnbind();
        delegate.onDestroy();
    }
}
