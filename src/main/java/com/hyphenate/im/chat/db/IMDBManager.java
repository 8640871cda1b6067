package com.hyphenate.im.chat.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM module's local database of the logged-in IM user. It is closed before another user logs
 * in, so that user's data opens fresh.
 */
public class IMDBManager {
    private static final IMDBManager INSTANCE = new IMDBManager();
    private SQLiteOpenHelper helper;

    public static IMDBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
