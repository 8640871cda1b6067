package com.nortevio.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The two-way message channel between native code and a page. The page gets
 * window.WebViewJavascriptBridge (callHandler, registerHandler) from {@link #SCRIPT}; its calls
 * arrive as JSON messages at {@link #send} ({"handlerName", "data", "callbackId"}) and go to the
 * native handler of that name on the main thread, whose answer goes back as
 * {"responseId", "responseData"}. Native calls go the other way through
 * {@link #callHandler}, and the page's answer comes back to the {@link ResponseCallback}.
 */
public class WebViewJavascriptBridge {

    /** Answers one call of the page. */
    public interface JavaScriptCallback {
        void callback(String data);
    }

    /** The name under which the page reaches this object. */
    public static final String INTERFACE_NAME = "YtxJsBridgeNative";

    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},handlers={},uid=1;"
            + "function send(m){" + INTERFACE_NAME + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:typeof data==='string'?data:JSON.stringify(data||{})};"
            + "if(cb){var id='cb_'+(uid++);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(h){h(m.data,function(d){if(m.callbackId){send({responseId:m.callbackId,responseData:d});}});}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JsBridge.BridgeHandler> handlers = new HashMap<>();
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    private int nextCallbackId = 1;

    public WebViewJavascriptBridge(WebView webView) {
        this.webView = webView;
    }

    public void registerHandler(String handlerName, JsBridge.BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler of that name with data; callback, when given, gets its answer. */
    public void callHandler(String data, ResponseCallback callback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String id = "native_cb_" + nextCallbackId++;
                responseCallbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendToPage(message);
    }

    /** Where the page's messages arrive (on a WebView thread); each is handled on the main thread. */
    @JavascriptInterface
    public void send(final String messageJson) {
        mainHandler.post(() -> dispatch(messageJson));
    }

    void dispatch(String messageJson) {
        final JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            ResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(message.optString("responseData", null));
            }
            return;
        }
        JsBridge.BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(message.optString("data", null), data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            sendToPage(response);
        });
    }

    void injectScript() {
        webView.evaluateJavascript(SCRIPT, null);
    }

    private void sendToPage(JSONObject message) {
        webView.evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");", null);
    }

    void clear() {
        handlers.clear();
        responseCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
