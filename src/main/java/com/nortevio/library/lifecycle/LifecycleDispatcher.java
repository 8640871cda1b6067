/*
 * Base dispatcher that holds a set of listeners and boolean flags for the lifecycle stage last
 * reported. Each dispatch method updates its flags before forwarding the event to every listener.
 * Subclasses add callbacks for their own listener type and iterate the protected set directly.
 */
package com.nortevio.library.lifecycle;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class LifecycleDispatcher<T extends LifecycleListener> {
    /**
     * Copy-on-write set: each loop walks a snapshot, so a callback may add or remove listeners
     * without breaking the loop, and an equal listener cannot be registered twice.
     */
    protected final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();

    private boolean resumed;
    private boolean started;
    private boolean destroyed;
    private boolean created;
    private boolean paused;
    private boolean stopped;

    public final boolean getResumed() {
        return this.resumed;
    }

    public final boolean getStarted() {
        return this.started;
    }

    public final boolean getDestroyed() {
        return this.destroyed;
    }

    public final boolean getCreated() {
        return this.created;
    }

    /**
     * True from onPause until the next onResume.
     */
    public final boolean getPaused() {
        return this.paused;
    }

    /**
     * True from onStop until the next onStart.
     */
    public final boolean getStopped() {
        return this.stopped;
    }

    /**
     * Returns false when an equal listener is already present; LifecycleFragment relies on that to
     * skip replaying events.
     */
    final boolean addListener(T listener) {
        return listeners.add(listener);
    }

    final void removeListener(T listener) {
        listeners.remove(listener);
    }

    void dispatchCreate(Bundle savedInstanceState) {
        created = true;
        for (T listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    void clearListeners() {
        listeners.clear();
    }

    /**
     * The flags change even when visibility is false, so getResumed can report true while no
     * listener has received onResume.
     */
    void dispatchResume(boolean visibility) {
        resumed = true;
        paused = false;
        if (!visibility) {
            return;
        }
        for (T listener : listeners) {
            listener.onResume();
        }
    }

    void dispatchStart() {
        started = true;
        stopped = false;
        for (T listener : listeners) {
            listener.onStart();
        }
    }

    void dispatchPause() {
        resumed = false;
        paused = true;
        for (T listener : listeners) {
            listener.onPause();
        }
    }

    void dispatchStop() {
        started = false;
        stopped = true;
        for (T listener : listeners) {
            listener.onStop();
        }
    }

    /**
     * Neither created nor destroyed is ever reset, so after this call both getters return true.
     */
    void dispatchDestroy() {
        destroyed = true;
        for (T listener : listeners) {
            listener.onDestroy();
        }
    }
}
