/*
 * Listener that gets the shared lifecycle events plus the outgoing state bundle.
 */
package com.nortevio.library.lifecycle;

import android.os.Bundle;

public interface SaveStateListener extends LifecycleListener {
    public void onSaveInstanceState(Bundle outState);
}
