/*
 * Adapts the Sensors Analytics SDK to the StatisticsListener interface, and init must run first.
 * It creates the SDK's shared instance from the AppKeys server URL, records an install activation,
 * then pushes the user profile and registers properties that are sent with later events.
 * trackEvent forwards named events. trackPage and trackEventWithData start and end an SDK timer
 * under the same name, so calling them as a pair with one page name measures the time spent on
 * that page.
 */
package com.nortevio.tdapp.support.analytics;

import android.content.Context;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.application.config.AppKeys;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.soltetec.superstar.statistics.StatisticsListener;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.belromex.loginprovider.data.User;

import fc.multi.channel.library.ChannelReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker implements StatisticsListener {

    @Override
    public void init(Context context) {
        SAConfigOptions saConfigOptions = new SAConfigOptions(AppKeys.getSensorsUrl());
        saConfigOptions.setAutoTrackEventType(11)
                .enableLog(false)
                .enableTrackAppCrash();
        // This two-argument call creates the shared instance; the no-argument sharedInstance()
        // calls below and in flush depend on it having run.
        SensorsDataAPI.sharedInstance(context, saConfigOptions);
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(8);
        SensorsDataAPI.sharedInstance().trackInstallation("activate", null);
        flush(context);
        registerSuperProperties2(context);
    }

    @Override
    public void trackEvent(Context context, String eventName, JSONObject object) {
        if (SensorsDataAPI.sharedInstance() == null) {
            return;
        }
        if(isIgnored(context, eventName)){
            return;
        }
        // A null payload becomes an empty object, so the SDK always receives a properties object.
        JSONObject jsonObject = object;
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
    }

    @Override
    public void trackPage(Context context, String pageName) {
        if (SensorsDataAPI.sharedInstance() == null) {
            return;
        }
        SensorsDataAPI.sharedInstance().trackTimerBegin(pageName);
    }

    @Override
    public void trackEventWithData(Context context, String pageName, JSONObject object) {
        if (SensorsDataAPI.sharedInstance() == null) {
            return;
        }
        // Ends the timer that trackPage began under the same pageName and attaches object as the
        // properties.
        SensorsDataAPI.sharedInstance().trackTimerEnd(pageName, object);
    }

    @Override
    public void flush(Context context) {
        JSONObject object = new JSONObject();
        // getCurrentUser must return a user even for guests, because its username is read without
        // a null check; guests are told apart only by user_type.
        boolean isLogin = UserHelper.getInstance().isAuthenticated();
        User user = UserHelper.getInstance().getCurrentUser();
        try {
            object.put("uid", user.username);
            object.put("user_type", isLogin ? "logged_in_user" : "guest");
            object.put("user_yewu", "黄金TD");
        } catch (JSONException e) {
            YtxLog.printException(e);
        }
        SensorsDataAPI.sharedInstance().profileSet(object);
    }

    /**
     * 注册公共属性
     */
    private void registerSuperProperties2(Context context) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("projectid", "app");
            properties.put("channelId", ChannelReader.getChannel(context));
        } catch (JSONException e) {
            YtxLog.printException(e);
        }
        // The SDK merges projectid and channelId into each event tracked after this point.
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    /**
     * Returns false for every name, so no event is filtered out.
     */
    private boolean isIgnored(Context context, String eventName) {
        return false;
    }

}
