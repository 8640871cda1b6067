/*
 * Implements the login-side router service that ARouter finds by the path on the class, so code
 * that looks the service up reaches the app's login and phone-binding screens, the current user,
 * the device id, permission requests and login analytics. Each method forwards at once to an app
 * helper or singleton and keeps no state of its own, so calls can come in any order. Carrier
 * results arrive as plain Object and are acted on only when they are LanChuangPhoneData.
 */
package com.nortevio.tdapp.module.arouter;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortevio.support.core.utils.ScreenHelper;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.application.model.DeviceInfo;
import com.nortevio.tdapp.module.wode.bind.BindPhoneActivity;
import com.nortevio.tdapp.module.wode.navigation.LoginNavigator;
import com.nortevio.tdapp.module.wode.login.LoginActivity;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.nortevio.tdapp.support.utils.OnlineConfigHelper;
import com.alrevel.common.utils.JsonUtil;
import com.soltetec.superstar.freeLogin.login.LanChuangPhoneData;
import com.soltetec.superstar.permission.PermissionHelper;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;
import com.soltetec.userprovider.user.UserProvider;
import com.belromex.loginprovider.data.User;

import io.reactivex.Observable;

/**
 * The path string is the key ARouter uses to find this implementation, so renaming it cuts off
 * every caller that asks for the service by path.
 */
@Route(path = "/appModule/service/appFreeLoginService")
public class AppFreeLoginRouterServiceImpl implements AppFreeLoginRouterService {

    @Override
    public void login(Context context) {
        LoginActivity.Companion.start(context);
    }

    @Override
    public void setAutoLogin(Context context, boolean autoLogin) {
    }

    @Override
    public void startAuthPage(Context context, String token, String unionId, String brokerCode) {
        BindPhoneActivity.Companion.start(context, token, unionId, brokerCode);
    }

    @Override
    public Boolean isOneClickLoginEnabled() {
        // The answer is OnlineConfigHelper's password-free flag, read for the application
        // instance, and is boxed to match the interface's Boolean return.
        return OnlineConfigHelper.isPasswordFreeOn(FuturesApplication.from());
    }

    @Override
    public long getUserId() {
        return UserProvider.getUserId();
    }

    @Override
    public String getDeviceId() {
        // Each call parses the device-info JSON from ScreenHelper into a DeviceInfo again and
        // returns only its device_id field. Nothing is cached between calls.
        DeviceInfo deviceInfo = JsonUtil.fromJson(ScreenHelper.getDeviceInfoJson(FuturesApplication.from()), DeviceInfo.class);
        return deviceInfo.getDevice_id();
    }

    @Override
    public void trackOtherLoginClick() {
        AnalyticsEvents.trackClickUserLogin("click_other_login");
    }

    @Override
    public void loginWithCarrierResult(Context context, long userId, String deviceId, Object carrierResult) {
        // Only a LanChuangPhoneData result starts LoginNavigator. A null or any other type returns
        // without navigating and without reporting anything.
        if (null != carrierResult && carrierResult instanceof LanChuangPhoneData) {
            LoginNavigator.Companion.navigate(context, userId, deviceId, (LanChuangPhoneData) carrierResult);
        }
    }

    @Override
    public void bindWithCarrierResult(Context context, long userId, String deviceId, Object carrierResult, String token, String unionId, String brokerCode) {
        // As in loginWithCarrierResult: only a LanChuangPhoneData argument navigates, and token,
        // unionId and brokerCode are passed through unchanged.
        if (null != carrierResult && carrierResult instanceof LanChuangPhoneData) {
            LoginNavigator.Companion.navigate(context, userId, deviceId, (LanChuangPhoneData) carrierResult, token, unionId, brokerCode);
        }
    }

    @Override
    public void initLogin(Context context) {
    }

    @Override
    public void clearSession(Context context) {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public User getUser() {
        return UserHelper.getInstance().getCurrentUser();
    }

    @Override
    public Observable<Boolean> requestPermissions(String... permissions) {
        // Requests go through the PermissionHelper obtained for the application rather than the
        // caller's context. The caller gets the helper's Observable of the outcome.
        return PermissionHelper.getInstance(FuturesApplication.from()).requestPermissions(permissions);
    }

    @Override
    public Application getApplication() {
        return FuturesApplication.from();
    }
}
