package com.alrevel.common.data;

import android.content.Context;

/**
 * The library's data store, one for the process, on the application context.
 */
public class DataHelper {
    private static DataHelper instance;
    private final Context context;

    private DataHelper(Context context) {
        this.context = context;
    }

    public static synchronized DataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataHelper(context);
        }
        return instance;
    }
}
