package com.nortevio.tdapp.application;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nortevio.tdapp.http.ConfigProvider;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.utils.AppUtil;
import com.nortevio.tdapp.support.utils.DeviceIdUtils;

/**
 * The values that HttpInterceptors signs each request with: the signed-in user's session token,
 * this version of the app, the device id and the channel (market) that the package was built for.
 */
public class AppConfigProvider implements ConfigProvider {
    private final Context context;

    public AppConfigProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getToken() {
        return UserHelper.getInstance().getSessionToken();
    }

    @Override
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public String getDeviceToken() {
        String deviceId = DeviceIdUtils.getDeviceId();
        return deviceId == null ? "" : deviceId;
    }

    @Override
    public String getMarketType() {
        return String.valueOf(AppUtil.getChannel(context));
    }
}
