package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Aliyun feedback SDK (a vendor service that no registry serves): it keeps the
 * calls the app makes and opens no remote page. {@link #activity} is the SDK's current feedback
 * activity, which stays null here because the stand-in shows none.
 */
public final class FeedbackAPI {

    public static Activity activity;

    private static Application application;

    private FeedbackAPI() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void openFeedbackActivity() {
        if (application == null) {
            throw new IllegalStateException("FeedbackAPI.init was not called");
        }
        Log.i("FeedbackAPI", "feedback page requested (stand-in: no remote feedback service)");
    }
}
