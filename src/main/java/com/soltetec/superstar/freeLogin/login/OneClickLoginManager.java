/*
 * Runs a carrier one-click login through the Shanyan SDK in one of two modes: a plain login
 * started by oneKeyLogin, or a bind started by loginWithSource that carries the three wechat
 * fields. Both entry points set the mode and the isLoggingIn guard, then call checkAndLogin. That
 * method initializes the SDK if needed, asks the router service for READ_PHONE_STATE and, once it
 * is granted, opens the SDK auth page themed for the mode. A success code parses the result into
 * LanChuangPhoneData and hands it to the router service's login or bind call, and most failure
 * codes end in fallbackLogin. The singleton's fields are shared state that callbacks read later,
 * so they must be set before checkAndLogin runs.
 */
package com.soltetec.superstar.freeLogin.login;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstar.router.RouterPaths;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;
import com.soltetec.superstars.freeLoginSdk.R;

/**
 * 一键登录单例管理类
 *
 */
@NBSInstrumented
public class OneClickLoginManager {

    /**
     * Created lazily by getInstance; every mode and progress field lives on this one object, so
     * any two screens that start a login share them.
     */
    private static OneClickLoginManager instance;
    private AppFreeLoginRouterService routerService;
    /**
     * Chooses both the success handler and the fallback screen. The three WeChat fields are read
     * only when this is false.
     */
    private boolean useOneKeyLogin = true;
    /**
     * Set by both entry points and cleared only by onOneKeyResult and fallbackLogin; while it is
     * true, new login requests are ignored.
     */
    private boolean isLoggingIn = false;
    private boolean sdkInitialized = false;
    private String wechatToken = "";
    private String wechatUnionId = "";
    private String wechatBrokerCode = "";

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops a
     * thread that waited on the lock from creating another one.
     */
    public static OneClickLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneClickLoginManager.class) {
                if (instance == null) {
                    instance = new OneClickLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取ARouter服务
     */
    public AppFreeLoginRouterService getRouterService() {
        // The ARouter lookup by path is repeated on each call until it yields a service, after
        // which every later call reuses the cached reference.
        if (routerService == null) {
            routerService = (AppFreeLoginRouterService) ARouter.getInstance()
                    .build(RouterPaths.appFreeLoginService).navigation();
        }
        return routerService;
    }

    /**
     * 初始化闪验SDK
     */
    public void initSdk() {
        // Runs only when one-click login is enabled. sdkInitialized is set before the call and never
        // cleared, so checkAndLogin will not retry even if init reports failure.
        if (getRouterService().isOneClickLoginEnabled()) {
            sdkInitialized = true;
            OneKeyLoginManager.getInstance().init(getRouterService().getApplication(), "YOUR_SHANYAN_APP_ID", "YOUR_SHANYAN_APP_KEY", this::onInitResult);
        }
    }

    /**
     * 初始化回调结果
     */
    private void onInitResult(int code, String result) {
        // Only code 1022 leads on to the permission request and the phone-info preload; every
        // other init code is ignored.
        if (code == 1022) {
            //判断并申请电话状态权限
            requestPermissions(Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 一键登录
     *
     * @param context 上下文
     */
    public void oneKeyLogin(Context context) {
        // A call made while an earlier attempt is still open is dropped, with no callback and no
        // screen.
        if (isLoggingIn) {
            return;
        }
        // WeChat fields left by an earlier loginWithSource stay set but are not read in this mode.
        useOneKeyLogin = true;
        isLoggingIn = true;
        checkAndLogin(context);
    }

    /**
     * 指定来源登录
     *
     * @param context 上下文
     */
    public void loginWithSource(Context context, String token, String unionId, String brokerCode) {
        if (isLoggingIn) {
            return;
        }
        // False sends a later success to bindWithCarrierResult and a fallback to startAuthPage
        // with the stored fields.
        useOneKeyLogin = false;
        isLoggingIn = true;
        wechatToken = token;
        wechatUnionId = unionId;
        // Only the broker code is defaulted; a null token or unionId is stored as given.
        wechatBrokerCode = brokerCode == null ? "" : brokerCode;
        checkAndLogin(context);
    }

    private void checkAndLogin(Context context) {
        // With one-click login switched off, the SDK is skipped and the regular login opens.
        if (getRouterService().isOneClickLoginEnabled()) {
            // Initializes the SDK on first use if initSdk has not already done so; the permission
            // request follows at once, without waiting for onInitResult.
            if (!sdkInitialized) {
                initSdk();
            }
            requestPhoneStatePermission(context);
        } else {
            fallbackLogin(context);
        }
    }

    /**
     * Parse and tracking errors open the fallback login. isLoggingIn was already cleared by onOneKeyResult.
     */
    private void handleOneKeyResult(Context context, String result) {
        try {
            Gson gson = new Gson();
            LanChuangPhoneData data = NBSGsonInstrumentation.fromJson(gson, result, LanChuangPhoneData.class);
            // The router service supplies the user and device ids that are passed alongside the
            // parsed carrier data.
            getRouterService().loginWithCarrierResult(context, getRouterService().getUserId(), getRouterService().getDeviceId(), data);
        } catch (Exception e) {
            fallbackLogin(context);
        }
    }

    private void handleSourceLoginResult(Context context, String result, String token, String unionId, String brokerCode) {
        try {
            Gson gson = new Gson();
            LanChuangPhoneData data = NBSGsonInstrumentation.fromJson(gson, result, LanChuangPhoneData.class);
            // Same parse as handleOneKeyResult, but the bind call also gets the token, unionId and
            // broker code that onOneKeyResult read from the fields.
            getRouterService().bindWithCarrierResult(context, getRouterService().getUserId(), getRouterService().getDeviceId(), data, token, unionId, brokerCode);
        } catch (Exception e) {
            fallbackLogin(context);
        }
    }

    private void requestPhoneStatePermission(Context context) {
        // The permission result arrives asynchronously; the lambda keeps the caller's context so
        // that the later steps and any fallback use it.
        getRouterService().requestPermissions(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> this.onPermissionResult(context, granted));
    }

    private void onPermissionResult(Context context, Boolean granted) throws Exception {
        if (granted) {
            // The theme is rebuilt on every attempt from the current mode, so the texts match
            // either plain login or binding; it is built on the Application context, not the
            // caller's.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(buildAuthPage(getRouterService().getApplication(), useOneKeyLogin));
            // The first callback is routed to onOneKeyFailed and the second to onOneKeyResult.
            OneKeyLoginManager.getInstance().openLoginAuth(true, 10, (code, result) -> {
                onOneKeyFailed(context, code, result);
            }, (code, result) -> {
                onOneKeyResult(context, code, result);
            });
        } else {
            // A denied permission skips the SDK and goes straight to the regular screen for the
            // current mode.
            fallbackLogin(context);
        }
    }

    private void onOneKeyFailed(Context context, int code, String result) {
        // Code 1000 does nothing here and leaves isLoggingIn unchanged; any other code opens the
        // fallback, which also clears isLoggingIn.
        if (code != 1000) {
            fallbackLogin(context);
        }
    }

    private void onOneKeyResult(Context context, int code, String result) {
        // Cleared before branching so that every code ends the attempt, including 1011, which
        // opens no screen at all.
        isLoggingIn = false;
        if (code == 1000) {
            //授权页面登录成功回调
            if (useOneKeyLogin) {
                handleOneKeyResult(context, result);
            } else {
                // The wechat fields are read at this moment, so they hold whatever the last
                // loginWithSource stored.
                handleSourceLoginResult(context, result, wechatToken, wechatUnionId, wechatBrokerCode);
            }
        } else if (code != 1011) {
            //未登录成功一键登录失败
            fallbackLogin(context);
        }
    }

    /**
     * Public because the auth page's custom text view also calls it; it clears isLoggingIn itself,
     * so callers need not.
     */
    public void fallbackLogin(Context context) {
        isLoggingIn = false;
        if (useOneKeyLogin) {
            getRouterService().login(context);
        } else {
            // Bind mode reopens the router's auth page with the stored token, unionId and broker
            // code; a null token or unionId is passed on as stored.
            getRouterService().startAuthPage(context, wechatToken, wechatUnionId, wechatBrokerCode);
        }
    }

    private void requestPermissions(String... permissions) {
        // Unlike requestPhoneStatePermission, the result goes to a static method that reads no
        // login state.
        getRouterService().requestPermissions(permissions)
                .subscribe(OneClickLoginManager::preloadSdk);
    }

    private static void preloadSdk(Boolean granted) throws Exception {
        if (granted) {
            // Runs only after the permission is granted; the phone-info result is handed to
            // logAuthEvent.
            OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                logAuthEvent(code, result);
            });
        }
    }

    /**
     * 构建一键登录授权页的界面配置
     *
     * @param context
     */
    private ShanYanUIConfig buildAuthPage(Context context, boolean useOneKeyLogin) {
        //自定义view
        TextView tv = new TextView(context);
        // The label text, like the nav title and button text below, depends on the mode: login
        // wording when true, binding wording when false.
        String otherTxt = useOneKeyLogin ? "其它方式登录" : "其它方式";
        tv.setText(otherTxt);
        tv.setTextColor(0xFFA88460);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        //初始化一个 RelativeLayout.LayoutParams
        //其它登录方式
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Gives the label a 325 dp top margin and centres it horizontally; LinearLayout's
        // WRAP_CONTENT is the same inherited constant that RelativeLayout uses.
        layoutParamsOther.setMargins(0, AbScreenUtils.dp2px(context, 325), 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);

        tv.setLayoutParams(layoutParamsOther);


        TextView textAgreement = new TextView(context);
        textAgreement.setText("请先阅读并同意协议");
        textAgreement.setPadding(AbScreenUtils.dp2px(context, 7), AbScreenUtils.dp2px(context, 3), AbScreenUtils.dp2px(context, 6), AbScreenUtils.dp2px(context, 6));
        textAgreement.setBackground(context.getResources().getDrawable(R.mipmap.bg_agree));
        textAgreement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(16, AbScreenUtils.dp2px(context, 564), 0, 0);

        textAgreement.setLayoutParams(layoutParams);

        // Besides the custom label, only the nav text and the login button text depend on the
        // mode; every other setting is the same for both.
        return new ShanYanUIConfig.Builder()
                .setNavColor(Color.WHITE)
                .setNavText(useOneKeyLogin ? "极速登录" : "绑定手机号")
                .setNavTextColor(0xFF091127)
                .setNavReturnImgPath("sy_sdk_left")
                .setLogoImgPath("logo")
                .setLogoWidth(90)
                .setLogoHeight(90)
                .setLogoOffsetY(39)
                .setLogoHidden(false)
                .setNumberColor(0xFF162641)
                .setNumFieldOffsetY(165)
                .setNumberSize(18)
                .setLogBtnText(useOneKeyLogin ? "极速登录" : "立即绑定")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("bt_bg")
                .setLogBtnOffsetY(264)
                .setLogBtnTextSize(18)
                .setAppPrivacyOne("用户服务协议", "https://agreement.example/app-h5/index.html#/service-terms")
                .setAppPrivacyTwo("免责声明", "https://agreement.example/app-h5/index.html#/disclaimer")
                .setAppPrivacyColor(0xFF61697E, 0xFF0A7FFE)
                .setPrivacyOffsetX(39)
                .setUncheckedImgPath("login_not_tick")
                .setCheckedImgPath("login_tick")
                .setPrivacyState(false)
                .setCheckBoxHidden(false)
                .setSloganTextColor(0x80162641)
                .setSloganOffsetY(198)
                .setSloganTextSize(12)
                .addCustomView(tv, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Tapping the label first opens the fallback for the current mode and then
                        // reports the tap through the router service; the context used is the one
                        // the SDK passes to onClick.
                        OneClickLoginManager.this.fallbackLogin(context);
                        OneClickLoginManager.this.getRouterService().trackOtherLoginClick();
                    }
                }).build();
    }

    private static void logAuthEvent(int code, String result) {
    }
}
