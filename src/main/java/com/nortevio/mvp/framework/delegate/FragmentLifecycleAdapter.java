/*
 * Relays a fragment's lifecycle into a ViewDelegate, tying the delegate's view to the fragment's
 * view: it binds on onViewCreated and unbinds on onDestroyView, so the view can load and unload
 * several times between onCreate and onDestroy. Start, resume, pause and stop pass only when
 * lifecycle handling is off or the view exists, and attach, activity-created and detach are
 * ignored.
 */
package com.nortevio.mvp.framework.delegate;

import android.os.Bundle;

import com.nortevio.library.lifecycle.FragmentLifecycleListener;

public class FragmentLifecycleAdapter implements FragmentLifecycleListener {
    private ViewDelegate delegate;

    public FragmentLifecycleAdapter(ViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        delegate.onBind(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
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
    public void onSaveInstanceState(Bundle outState) {
        // As in the activity relay, the outgoing bundle goes to the delegate's onRestore.
        delegate.onRestore(outState);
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
    public void onDestroyView() {
        delegate.onUnbind();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void onDetach() {

    }
}
