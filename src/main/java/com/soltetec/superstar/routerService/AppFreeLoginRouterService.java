package com.soltetec.superstar.routerService;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belromex.loginprovider.data.User;

import io.reactivex.Observable;

/**
 * 免密登录业务模块全局服务
 */
public interface AppFreeLoginRouterService extends IProvider {

    /**
     * 唤起登录页
     */
    void login(Context context);

    /**
     * 返回用户信息
     */
    User getUser();

    /**
     * The device id, that the one-click login sends as its reqId.
     */
    String getDeviceId();

    /**
     * Returns a primitive, so it is never null. Its value when no user is logged in is left to the
     * implementation.
     */
    long getUserId();

    /**
     * Gives module code an application-wide Context without holding an Activity.
     */
    Application getApplication();

    /**
     * Tracks a click on the auth page's "other login" text.
     */
    void trackOtherLoginClick();


    /**
     * Opens the phone bind for a WeChat login that has no phone.
     * @param context context
     * @param token the WeChat login's token
     * @param unionId the WeChat union id
     * @param brokerCode the broker code
     */
    void startAuthPage(Context context, String token, String unionId, String brokerCode);

    /**
     * 设置用户是否为自动登录
     * @param autoLogin true则启动时自动登录
     */
    void setAutoLogin(Context context, boolean autoLogin);

    /**
     * Whether one-click (carrier) login is switched on. The boxed Boolean return allows null;
     * unboxing a null result in a condition throws NullPointerException.
     */
    Boolean isOneClickLoginEnabled();

    /**
     * 初始化登录模块
     */
    void initLogin(Context context);

    /**
     * Unlike trackOtherLoginClick, this takes a Context from the caller.
     */
    void clearSession(Context context);

    /**
     * 申请权限
     * @param permissions 申请的权限
     * @return 是否已授权
     */
    Observable<Boolean> requestPermissions(String... permissions);

    /**
     * Logs in with the carrier's one-click result.
     * @param context 上下文
     * @param userId the user id (getUserId)
     * @param deviceId the device id (getDeviceId), sent as reqId
     * @param carrierResult the carrier's result; anything but a LanChuangPhoneData is ignored
     */
    void loginWithCarrierResult(Context context, long userId, String deviceId, Object carrierResult);

    /**
     * Binds the phone that the carrier's one-click result vouches for to a WeChat login.
     * @param context 上下文
     * @param userId the user id (getUserId)
     * @param deviceId the device id (getDeviceId), sent as reqId
     * @param carrierResult the carrier's result; anything but a LanChuangPhoneData is ignored
     * @param token the WeChat login's token
     * @param unionId the WeChat union id
     * @param brokerCode the broker code
     */
    void bindWithCarrierResult(Context context, long userId, String deviceId, Object carrierResult, String token, String unionId, String brokerCode);
}
