/*
 * Keeps a JsBridgeWebView so native code can send data to the page's JavaScript handler named by a
 * JSBridgeHandlerType; dispatch selects by type.
 */
package com.nortevio.tdapp.module.webview;

import com.nortevio.jsbridge.JsBridgeWebView;
import com.nortevio.jsbridge.ResponseCallback;

class WebViewCallHandler {
    private static final String TAG = "WebViewCallHandler";
    private JsBridgeWebView webView;

    public WebViewCallHandler(JsBridgeWebView webView) {
        this.webView = webView;
    }

    public void dispatch(JSBridgeHandlerType handlerType, String data) {
        switch (handlerType) {
            case WECHAT:
                break;
        }
    }

    private void callHandler(JSBridgeHandlerType handlerType, String data) {
        // The bridge takes the data first, then the response callback, and then the handler name
        // last.
        webView.callHandler(data, new ResponseCallback() {
            @Override
            public void callback(String data) {

            }
        }, handlerType.getHandlerName());
    }
}
