package com.belromex.tinker.app;

import android.content.Context;

/**
 * The application context for code that has no context of its own. The app's start
 * (FuturesApplication.onCreate) sets both fields to the application.
 */
public class AppContextHolder {
    public static Context context;
    public static Context appContext;
}
