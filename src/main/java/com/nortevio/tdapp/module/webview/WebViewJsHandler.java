/*
 * Receives calls from page JavaScript through the bridge and runs one action, chosen by the
 * handler type fixed when the instance is made. The actions are navigating, running an action,
 * closing the host activity, sharing, and agreeing to the privacy terms, which posts an event and
 * then closes. After the action, the host fragment is told which type ran, provided it implements
 * HandlerCallback. The host and callback references stay held until release() clears them.
 */
package com.nortevio.tdapp.module.webview;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nortevio.jsbridge.JsBridge;
import com.nortevio.jsbridge.JsBridgeWebView;
import com.nortevio.jsbridge.WebViewJavascriptBridge;
import com.nortevio.sharesdk.ShareHelper;
import com.nortevio.tdapp.module.webview.data.Share;
import com.nortevio.tdapp.module.webview.data.ShareData;
import com.nortevio.tdapp.module.webview.event.PrivacyAgreeEvent;
import com.nortevio.tdapp.module.wode.share.ShareDialogFragment;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;

@NBSInstrumented
public class WebViewJsHandler implements JsBridge.BridgeHandler{

    private static final String TAG = "WebViewHandler";

    /**
     * Set once in the constructor, so each instance serves one bridge message type, whatever data
     * the message carries.
     */
    private JSBridgeHandlerType handlerType;
    private WebViewFragment host;
    private HandlerCallback callback;

    public WebViewJsHandler(WebViewFragment host, JsBridgeWebView webview, JSBridgeHandlerType handlerType) {
        this.host = host;
        this.handlerType = handlerType;
        // The callback is taken only when the host implements HandlerCallback; otherwise it stays
        // null and handler() skips the dispatch step.
        if (host instanceof HandlerCallback) {
            this.callback = (HandlerCallback) host;
        }
    }

    @Override
    public void handler(String data, WebViewJavascriptBridge.JavaScriptCallback callback) {
        // The branch is picked by the instance's type, not by the payload, so DESTROY and PRIVACY
        // ignore data entirely.
        switch (handlerType) {
            case NAVIGATE:
                this.openNavigate(data, callback);
                break;
            case ANALYTICS:
                this.trackAnalytics(data);
                break;
            case DESTROY:
                this.closeActivity();
                break;
            case WECHAT:
                this.openWechat();
                break;
            case ACTION:
                this.runAction(data, callback);
                break;
            case SHARE:
                this.shareContent(data);
                break;
            case PRIVACY:
                this.agreePrivacy();
                break;
            default:
                break;
        }
        // Runs after the action for every type, including the ones that have just finished the
        // activity.
        if (this.callback != null) {
            this.callback.dispatch(handlerType);
        }
    }

    /**
     * The agreement is posted on the default EventBus before the activity is finished.
     */
    private void agreePrivacy() {
        EventBus.getDefault().post(new PrivacyAgreeEvent(true));
        this.closeActivity();
    }

    private void runAction(String data, WebViewJavascriptBridge.JavaScriptCallback callback) {
        // getActivity() is null while the fragment is detached; in that case the call does nothing
        // and the JavaScript callback is never invoked.
        FragmentActivity activity = host.getActivity();
        if (activity != null) {
            ActionInfo info = ActionInfo.parse(data);
            ActionDispatcher.dispatch(info, activity);
        }
    }

    /**
     * Expects JSON holding a share object and a numeric type. A type of -1 opens the share panel;
     * any other value shares straight to the platform from Share.getPlatByType. Empty data, or any
     * parse exception, leaves shareInfo null and returns silently.
     */
    private void shareContent(String data) {
        Share shareInfo = null;
        ShareData shareData = null;

        try {
            if (!TextUtils.isEmpty(data)) {
                Gson g = new Gson();
                Type type = new TypeToken<ShareData>(){}.getType();
                shareData = NBSGsonInstrumentation.fromJson(g, data, type);
                shareInfo = shareData.data;
            }
        } catch (Exception e) {
        }

        if (shareInfo == null) {
            return;
        }

        // -1 means show the share panel; for example, type 1 skips the panel and goes to the
        // platform for 1.
        if (shareData.type == -1) {
            FragmentActivity activity = host.getActivity();
            if (shareInfo != null && activity != null) {
                ShareDialogFragment.showShareDialog(activity.getSupportFragmentManager(), shareInfo);
            }
        } else {
            String content = shareInfo.content;
            String imageUrl = shareInfo.imageUrl;
            String targetUrl = shareInfo.url;
            String title = shareInfo.title;
            String platType = Share.getPlatByType(shareData.type);
            ShareHelper.share(platType, host.getActivity(), title, content, imageUrl, targetUrl, ShareDialogFragment.shareCallback);
        }
    }

    private void closeActivity() {
        FragmentActivity activity = host.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void openNavigate(String data, WebViewJavascriptBridge.JavaScriptCallback callback) {
        FragmentActivity activity = host.getActivity();
        if (activity != null) {
            NavigationRequest request = NavigationRequest.parse(data);
            Navigator.navigate(request, activity);
        }
    }

    private void trackAnalytics(String data) {

    }

    private void openWechat() {

    }

    /**
     * Drops the host and callback references, so any later handler() call skips the dispatch step.
     */
    public void release() {
        host = null;
        callback = null;
    }

    /**
     * Implemented by the host fragment to learn which handler type has just run.
     */
    interface HandlerCallback {
        public void dispatch(JSBridgeHandlerType handlerType);
    }
}
