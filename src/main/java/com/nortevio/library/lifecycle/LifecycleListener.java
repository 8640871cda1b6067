/*
 * Callbacks shared by both listener kinds, invoked by the dispatchers in lifecycle order.
 */
package com.nortevio.library.lifecycle;

import android.os.Bundle;

interface LifecycleListener {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();
}
