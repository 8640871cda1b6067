package com.nortevio.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView with a {@link WebViewJavascriptBridge}: JavaScript on, the bridge reachable by the page,
 * handlers registered by name and native calls sent to the page's handlers.
 */
public class JsBridgeWebView extends WebView {

    private final WebViewJavascriptBridge bridge;

    public JsBridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        bridge = new WebViewJavascriptBridge(this);
        addJavascriptInterface(bridge, WebViewJavascriptBridge.INTERFACE_NAME);
    }

    public WebViewJavascriptBridge getBridge() {
        return bridge;
    }

    public void registerHandler(String handlerName, JsBridge.BridgeHandler handler) {
        bridge.registerHandler(handlerName, handler);
    }

    public void callHandler(String data, ResponseCallback callback, String handlerName) {
        bridge.callHandler(data, callback, handlerName);
    }

    /** Drops the handlers and pending calls before the view is destroyed. */
    public void release() {
        bridge.clear();
        removeJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);
    }
}
