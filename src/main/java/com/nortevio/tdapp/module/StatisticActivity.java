/*
 * Base activity that supplies screen-tracking data to the Sensors Data analytics SDK, taking the
 * screen name and URL from the page title registered for the concrete subclass.
 */
package com.nortevio.tdapp.module;

import android.text.TextUtils;

import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.tdapp.support.analytics.PageTitles;
import com.quarinex.appframework.BaseActivity;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticActivity<T extends ActivityPresenter> extends BaseActivity<T> implements ScreenAutoTracker {
    @Override
    protected void initViews() {

    }

    @Override
    public final JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        final String screenName = getScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            properties.put("$screen_name", screenName);
        }
        return properties;
    }

    public String getScreenName() {
        return PageTitles.getPageTitle(this.getClass());
    }

    @Override
    public String getScreenUrl() {
        // Uses the page title directly rather than getScreenName, so overriding getScreenName does
        // not change the URL.
        return PageTitles.getPageTitle(this.getClass());
    }
}
