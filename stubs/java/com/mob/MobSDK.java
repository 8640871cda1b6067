package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK, the base of ShareSDK (a vendor sign-in and sharing service): it keeps the
 * application context that the platforms use.
 */
public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
