package com.alrevel.common.core.base;

import android.content.Context;

import com.belromex.tinker.app.AppContextHolder;

/**
 * The application context for this library's code: the one the app's start sets
 * (FuturesApplication.onCreate, through AppContextHolder).
 */
public class BaseApplication {

    public static Context getContext() {
        return AppContextHolder.appContext;
    }
}
