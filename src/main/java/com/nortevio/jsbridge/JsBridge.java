package com.nortevio.jsbridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The pieces a page host puts on a {@link JsBridgeWebView}: the handlers that answer the page's
 * calls, and the clients that keep the bridge script in every page that loads.
 */
public final class JsBridge {

    private JsBridge() {
    }

    /** Answers the page's calls of one handler name; data is the page's payload as JSON text. */
    public interface BridgeHandler {
        void handler(String data, WebViewJavascriptBridge.JavaScriptCallback callback);
    }

    /** Puts the bridge script into each page once it has loaded. */
    public static class BridgeWebViewClient extends WebViewClient {
        private final WebViewJavascriptBridge bridge;

        public BridgeWebViewClient(WebViewJavascriptBridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bridge.injectScript();
        }
    }

    /**
     * The chrome client of a bridged page. The page's calls reach native code through the bridge's
     * JavaScript interface, so this adds no behaviour of its own; hosts extend it.
     */
    public static class BridgeWebChromeClient extends WebChromeClient {
    }
}
