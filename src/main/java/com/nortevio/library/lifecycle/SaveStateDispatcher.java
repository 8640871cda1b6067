/*
 * Dispatcher for SaveStateListener: the shared lifecycle events, plus forwarding the outgoing
 * state bundle to every listener when state is saved.
 */
package com.nortevio.library.lifecycle;

import android.os.Bundle;

public final class SaveStateDispatcher extends LifecycleDispatcher<SaveStateListener> {

    void dispatchSaveInstanceState(Bundle outState) {
        for (SaveStateListener saveStateListener : listeners) {
            saveStateListener.onSaveInstanceState(outState);
        }
    }
}
