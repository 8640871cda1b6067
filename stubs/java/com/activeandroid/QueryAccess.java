package com.activeandroid;

import java.util.List;

/**
 * Part of the ActiveAndroid stand-in: lets the query package reach a table's name and rows.
 */
public final class QueryAccess {
    private QueryAccess() {
    }

    public static String table(Class<? extends Model> type) {
        return TableInfo.of(type).name;
    }

    public static List<? extends Model> query(Class<? extends Model> type, String sql, String[] args) {
        return Model.query(type, sql, args);
    }
}
