/*
 * Hosts a JsBridge WebView for the page an IWebData describes; that data comes from the fragment
 * arguments under WEB_DATA_KEY. onViewCreated reads the data, pushes it onto history, registers
 * the JS handlers and sets up the WebView, and onResume then builds the final URL through
 * UrlBuilder and loads it. Page-load callbacks switch between loading, error and content views,
 * and fullscreen video moves into videoContainer. File picks go to ImageFileActivity and come back
 * through onActivityResult. openPage and navigateBack treat history as a stack whose top is
 * webData and pass each change on to WebViewActivity.
 */
package com.nortevio.tdapp.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.jsbridge.JsBridge;
import com.nortevio.jsbridge.JsBridgeWebView;
import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.webview.data.IWebData;
import com.nortevio.tdapp.module.webview.data.Share;
import com.nortevio.tdapp.module.webview.event.NeedLoginEvent;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.module.wode.share.ShareDialogFragment;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.utils.StatusBarUtils;
import com.nortevio.ytxemotionkeyboard.callback.EmotionCallbacks;
import com.quarinex.appframework.BaseFragment;
import com.sina.ggt.widget.ProgressContent;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewFragment extends BaseFragment implements EmotionCallbacks, ProgressContent.OnProgressItemClickListener {
    private static final String TAG = "WebViewFragment";
    /**
     * The one request code used by both file-chooser paths; onActivityResult answers whichever
     * callback is waiting.
     */
    private static final int REQUEST_FILE_CHOOSER = 10;
    // URL fragments of pages that are opened in a WebViewActivity when loaded elsewhere
    public final static String DETAIL_PATH = ".broker.example/detail.html?";
    public final static String APP_H5_PATH = ".broker.example/app-h5/module";
    public final static String REPORT_DETAIL_PATH = ".broker.example/report-detail.html?";
    /**
     * Unlike the other three, this one has no host part, so shouldOpenNative matches it on any
     * host.
     */
    public final static String ANNOUNCEMENT_PATH = "/stockweb/stock/announcement/detail?";
    /**
     * Used both as the Intent extra in WebViewActivityUtil.buildIntent and as the fragment
     * argument key in newInstance.
     */
    public final static String WEB_DATA_KEY = "web_data";

    /**
     * Read only in onViewCreated, so it must be set before the view is created;
     * setWebContentsDebuggingEnabled is static and affects every WebView in the process.
     */
    public static boolean debugMode = false;

    JsBridgeWebView webView;
    FrameLayout videoContainer;
    ProgressBar progressBar;
    ProgressContent progressContent;

    private IWebData webData;
    private ZoomConfig zoomConfig;
    /**
     * The last entry is the page being shown; navigateBack never removes the first entry, it
     * finishes the activity instead.
     */
    private List<IWebData> history = new ArrayList<>();
    private Map<String, Object> sensorData;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Set by sendOpenAction; while true, the next back press sends the close action to the page
     * instead of navigating.
     */
    private boolean backActionPending;
    /**
     * Set when the page asks for a login; onResume reloads only once the user is also
     * authenticated, and clears it only when it loads.
     */
    private boolean reloadOnResume = false;

    /**
     * Older single-file chooser callback; filePathCallback below is the multi-Uri form. Each is
     * answered once and then set to null.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> filePathCallback;

    public WebViewFragment() {

    }

    /**
     * The data is stored as a Parcelable argument, so it survives fragment recreation and
     * onViewCreated reads it back.
     */
    public static WebViewFragment newInstance(IWebData data) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(WEB_DATA_KEY, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Substring matching on the full URL; the caller only uses it when the fragment is hosted
     * outside WebViewActivity.
     */
    private boolean shouldOpenNative(String url) {
        return url.contains(DETAIL_PATH) || url.contains(APP_H5_PATH) || url.contains(REPORT_DETAIL_PATH) || url.contains(ANNOUNCEMENT_PATH);
    }

    /**
     * Returns the top of history, or null before onViewCreated has pushed the first entry;
     * openPage uses the result without a null check, so it needs a non-empty history.
     */
    public IWebData getCurrentData() {
        if (history.isEmpty()) {
            return null;
        }
        return history.get(history.size() - 1);
    }

    private void pushHistory(IWebData data) {
        history.add(data);
    }

    private void resetState() {
    }

    /**
     * Takes the sensor map of the first page only; openPage and navigateBack don't refresh it.
     */
    private void loadSensorData() {
        sensorData = webData.getSensorData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_web_view, container, false);
        // This id comes from a library's R class, not the app's.
        progressContent = (ProgressContent) root.findViewById(com.soltetec.venus.R.id.progress_content);
        webView = (JsBridgeWebView) root.findViewById(R.id.web_view);
        progressBar = (ProgressBar) root.findViewById(R.id.pb);
        videoContainer = (FrameLayout) root.findViewById(R.id.videoContainer);
        return root;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without data the method returns before setting listeners, handlers or WebView settings,
        // and webData stays null, so onResume never loads a page.
        webData = getArguments().getParcelable(WEB_DATA_KEY);
        if (webData == null) {
            return;
        }
        progressContent.setProgressItemClickListener(this);
        // pushHistory must run before anything calls getCurrentData, and the handlers are
        // registered before onResume loads the page so the page can call them at once.
        loadSensorData();
        pushHistory(webData);
        registerHandlers();
        configureWebView();
        // setWebContentsDebuggingEnabled exists only from API 19.
        if (debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择文件回调
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // filePath stays null when the pick is cancelled, and a null value tells the WebView
            // the chooser ended with no file; the WebView waits for an answer before it opens
            // another chooser.
            String filePath = null;
            if (resultCode == Activity.RESULT_OK) {
                filePath = data.getStringExtra("upload_result");
            }
            if (filePathCallback != null) {
                if (TextUtils.isEmpty(filePath)) {
                    filePathCallback.onReceiveValue(null);
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(filePath))});
                }
                filePathCallback = null;
            }
            if (uploadCallback != null) {
                if (TextUtils.isEmpty(filePath)) {
                    uploadCallback.onReceiveValue(null);
                } else {
                    uploadCallback.onReceiveValue(Uri.fromFile(new File(filePath)));
                }
                uploadCallback = null;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        final String xtx_user_agent = settings.getUserAgentString();
        // Hardware layers are kept only from Lollipop on; older versions draw this WebView in
        // software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);

        // Appends app markers so pages can tell they run inside the app, e.g. "<default UA>
        // com.soltetec.venus android".
        settings.setUserAgentString(new StringBuffer(xtx_user_agent).append(" com.soltetec.venus").append(" android").toString());

        webView.setBackgroundColor(getResources().getColor(R.color.white));

        // Applied only if setZoomConfig ran before onViewCreated and the text zoom is above 0;
        // otherwise the WebView keeps its default zoom settings.
        if (zoomConfig != null && zoomConfig.getTextZoom() > 0) {
            settings.setSupportZoom(zoomConfig.isSupportZoom());
            settings.setTextZoom(zoomConfig.getTextZoom());
        }

        webView.setWebChromeClient(new JsBridge.BridgeWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the bar title only when the data allows it and the
                // host is WebViewActivity.
                if (webData != null && webData.isShowH5Title()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof WebViewActivity) {
                        ((WebViewActivity) activity).titleBar.setTitle(title);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                exitCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Keeps the callback for onActivityResult and returns true, which tells the
                    // WebView this fragment will answer it.
                    WebViewFragment.this.filePathCallback = filePathCallback;
                    startActivityForResult(new Intent(getActivity(), ImageFileActivity.class), REQUEST_FILE_CHOOSER);
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // Same flow as onShowFileChooser for the single-Uri callback.
            protected void openFileChooser(ValueCallback<Uri> uploadFile) {
                uploadCallback = uploadFile;
                startActivityForResult(new Intent(getActivity(), ImageFileActivity.class), REQUEST_FILE_CHOOSER);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Log.d(TAG, "onProgressChanged: " + newProgress);

                // WebView progress runs from 0 to 100, which matches the bar's default maximum.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new JsBridge.BridgeWebViewClient(webView.getBridge()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Inside WebViewActivity every link loads in place. When the fragment is embedded
                // elsewhere, detail-type links open a new WebViewActivity instead, titled with the
                // current title plus a fixed suffix, and returning true stops this WebView from
                // loading them.
                if (getActivity() != null && !(getActivity() instanceof WebViewActivity)) {
                    if (shouldOpenNative(url)) {
                        startActivity(WebViewActivityUtil.urlWithTitleIntent(getActivity(), url, webData.getTitle() + "详情"));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The three callbacks below switch between loading, content and error views.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContent();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showError();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Registered only between onResume and onPause, so login events posted while the fragment
        // is paused don't reach it.
        EventBus.getDefault().register(this);
        // A load happens when the WebView has no URL yet (the first resume), when the data allows
        // a reload on every resume, or when a login the page asked for has finished. For example,
        // a page with canReload false that is already loaded, and whose user is still signed out,
        // is not loaded again.
        if (webData != null && (TextUtils.isEmpty(webView.getUrl()) || webData.canReload() || (UserHelper.getInstance().isAuthenticated() && reloadOnResume))) {
            loadPage();
            resetState();
            reloadOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fullscreen video: flips the orientation, hides the WebView and the title bar, and shows the
     * video view in videoContainer. It keeps the callback so exitCustomView can tell the WebView
     * when the video closes.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        updateOrientation();
        webView.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.addView(view);
        customViewCallback = callback;
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Notifying the callback lets the WebView take back its video view before the container is
     * emptied.
     */
    private void exitCustomView() {
        updateOrientation();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        webView.setVisibility(View.VISIBLE);
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the other orientation: from portrait to landscape fullscreen, and from anything
     * else to portrait with a white status bar. It needs the fragment to be attached, since
     * getActivity() is used without a check.
     */
    private void updateOrientation() {
        Configuration configuration = getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            StatusBarUtils.enterFullScreen(getActivity());
        } else {
            StatusBarUtils.setStatusBarColor(getActivity(), Color.parseColor("#ffffff"));
            StatusBarUtils.setStatusBarMode(true, false, getActivity());
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onDestroyView() {
        // The WebView is taken out of its parent before it is destroyed. Exceptions and Errors are
        // both caught and logged, so a failed teardown doesn't crash the app, and the field is
        // nulled so that reloadPage skips any later call.
        super.onDestroyView();
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.removeAllViews();
                webView.release();
                // false clears only the in-memory cache and keeps the disk cache.
                webView.clearCache(false);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            YtxLog.error(e.getMessage());
        } catch (Error e) {
            YtxLog.error(e.getMessage());
        }
    }

    private void loadPage() {
        // Starts from the data's base URL and adds each parameter only when its isNeed* flag is
        // set, so data with every flag off loads the URL unchanged.
        UrlBuilder builder = new UrlBuilder(getActivity(), webData.getUrl());
        if (webData.isNeedEnv()) {
            builder.withEnvProduction();
        }
        if (webData.isNeedAppVersion()) {
            builder.withAppVersion(false);
        }
        if (webData.isNeedUid()) {
            builder.withUid();
        }
        if (webData.isNeedWithToken()) {
            builder.withUserToken();
        }
        if (webData.isNeedToken()) {
            builder.withToken();
        }
        String url = builder.build();
        YtxLog.debug("===>" + url);
        webView.loadUrl(url);
    }

    /**
     * Checks for null because onDestroyView sets webView to null.
     */
    protected void reloadPage() {
        if (webView != null) {
            loadPage();
        }
    }

    private void showError() {
        progressContent.showError();
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressContent.showProgress();
        // INVISIBLE rather than GONE keeps the WebView's layout space while the page loads.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        // onPageFinished also fires after a load error, so content is shown only if no error view
        // exists or it is hidden; otherwise the error stays on screen.
        if (progressContent.getErrorView() == null
                || (progressContent.getErrorView() != null && progressContent.getErrorView().getVisibility() == View.GONE)) {
            progressContent.showContent();
            webView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);

        // Runs on every finished load, so a share with immediately set opens the dialog again each
        // time the page loads.
        if (webData.getShare() != null && webData.getShare().immediately) {
            showShare();
        }
    }

    private void showShare() {
        Share share = webData.getShare();
        if (share != null) {
            ShareDialogFragment.showShareDialog(getChildFragmentManager(), share);
        }
    }

    /**
     * Registers a WebViewJsHandler for each of the seven types under that type's handler name;
     * each handler gets this fragment and the WebView.
     */
    private void registerHandlers() {
        webView.registerHandler(JSBridgeHandlerType.NAVIGATE.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.NAVIGATE));
        webView.registerHandler(JSBridgeHandlerType.ANALYTICS.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.ANALYTICS));
        webView.registerHandler(JSBridgeHandlerType.SHARE.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.SHARE));
        webView.registerHandler(JSBridgeHandlerType.DESTROY.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.DESTROY));
        webView.registerHandler(JSBridgeHandlerType.ACTION.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.ACTION));
        webView.registerHandler(JSBridgeHandlerType.WECHAT.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.WECHAT));
        webView.registerHandler(JSBridgeHandlerType.PRIVACY.getHandlerName(), new WebViewJsHandler(this, webView, JSBridgeHandlerType.PRIVACY));
    }

    /**
     * Ignores null data and any URL that exactly equals the current one. Otherwise it pushes the
     * data, makes it current, loads it and gives it to WebViewActivity. For example, with [A] and
     * a new B, history becomes [A, B] and B loads.
     */
    protected void openPage(IWebData newData) {
        if (newData == null) {
            return;
        }
        if (newData.getUrl().equals(getCurrentData().getUrl())) {
            return;
        }
        history.add(newData);
        webData = newData;
        loadPage();
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).updateWebData(webData);
        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        if (webData == null) {
            return;
        }
        loadPage();
    }

    /**
     * With one entry or fewer, it finishes the WebViewActivity host and returns false, leaving the
     * back press unhandled. Otherwise it drops the top entry and loads the one below: [A, B]
     * becomes [A], A loads, and it returns true.
     */
    protected boolean navigateBack() {
        if (history == null || history.size() <= 1) {
            if (getActivity() instanceof WebViewActivity) {
                getActivity().finish();
            }
            return false;
        }
        history.remove(history.size() - 1);
        webData = history.get(history.size() - 1);
        if (webData == null) {
            if (getActivity() instanceof WebViewActivity) {
                getActivity().finish();
            }
            return false;
        }
        loadPage();
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).updateWebData(webData);
        }
        return true;
    }

    @Override
    public boolean handleBack() {
        // Back is tried in order: first a pending page action is closed, then the WebView's own
        // history is used if the data allows it, and last the fragment's page history.
        if (backActionPending) {
            sendCloseAction();
            return true;
        }
        if (webView.canGoBack() && webData.canUsePageHistory()) {
            webView.goBack();
            return true;
        }
        return navigateBack();
    }

    @Subscribe
    public void onLoginStatusChangedEvent(LoginStatusChangedEvent event) {
        // Reloads so the URL parameters, such as the token or uid, match the new login state.
        reloadPage();
    }

    /** The page asks for a login: the login opens, and the page loads again as it returns signed in. */
    @Subscribe
    public void onNeedLoginEvent(NeedLoginEvent event) {
        // The flag must be set before the login starts so the next onResume, after the login
        // screen, sees it.
        reloadOnResume = true;
        OneClickLoginManager.getInstance().oneKeyLogin(getActivity());
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void sendOpenAction(boolean hasAction) {
        // The flag is stored before the page is told, so a back press from now on goes to
        // sendCloseAction; no response callback is passed.
        backActionPending = hasAction;
        webView.callHandler(ActionDispatcher.buildOpenAction(hasAction),
                null,
                JSBridgeHandlerType.ACTION.getHandlerName());
    }

    public void sendCloseAction() {
        // Clears the flag so the next back press navigates normally, then sends the same action
        // built with false.
        backActionPending = false;
        webView.callHandler(ActionDispatcher.buildOpenAction(false),
                null,
                JSBridgeHandlerType.ACTION.getHandlerName());
    }

    /**
     * configureWebView reads this only once, during onViewCreated, so set it before the view is
     * created.
     */
    public void setZoomConfig(ZoomConfig zoomConfig) {
        this.zoomConfig = zoomConfig;
    }

    /**
     * getTextZoom is a percentage for WebSettings.setTextZoom, where 100 is normal size; a value
     * of 0 or below leaves the settings untouched.
     */
    public interface ZoomConfig {
        boolean isSupportZoom();

        int getTextZoom();
    }

}
