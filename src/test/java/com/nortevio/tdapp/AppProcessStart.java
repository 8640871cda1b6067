package com.nortevio.tdapp;

import com.nortevio.library.onlineconfig.OnlineConfig;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;

import stubserver.StubServer;

/**
 * What an app process has at its start, before Robolectric creates the Application of a test or of
 * the start: the stand-in servers up, as a backend is up before its app starts, and the online
 * config not yet fetched (Robolectric keeps the singleton of an earlier test's app, where Android
 * starts each process anew), so the app's first requests at its start reach the servers.
 */
public class AppProcessStart implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StubServer.start();
            java.lang.reflect.Field state = OnlineConfig.class.getDeclaredField("state");
            state.setAccessible(true);
            state.setInt(OnlineConfig.getInstance(), 0);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
