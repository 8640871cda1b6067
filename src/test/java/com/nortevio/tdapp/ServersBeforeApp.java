package com.nortevio.tdapp;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Starts the stand-in servers before Robolectric creates the Application of a test or of the start,
 * as a backend is up before its app starts: the app's first requests at its start reach them.
 */
public class ServersBeforeApp implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
