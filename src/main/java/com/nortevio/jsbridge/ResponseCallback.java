package com.nortevio.jsbridge;

/** The page's answer to a call that native code made through the bridge. */
public interface ResponseCallback {
    void callback(String data);
}
