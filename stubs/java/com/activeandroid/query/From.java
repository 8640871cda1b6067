/*
 * Builds one SELECT, or a delete, of the Model class's table, ANDing each where clause in
 * parentheses and binding its values as text, with booleans as 1 and 0.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.QueryAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's From (the ORM is not served): where/and clauses joined by AND with
 * their values bound as arguments, an order, then execute (rows, or the delete), executeSingle or
 * count.
 */
public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object value : values) {
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public From and(String clause, Object... values) {
        return where(clause, values);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String[] arguments() {
        return args.toArray(new String[0]);
    }

    private String sql(String what) {
        StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM ").append(QueryAccess.table(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** The rows picked (or, for a Delete, deletes them and returns an empty list). */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        // Unlike ActiveAndroid, whose Delete returns null and notifies the content resolver, this
        // passes only the where clause to SQLiteDatabase.delete and returns an empty list.
        if (delete) {
            ActiveAndroid.getDatabase().delete(QueryAccess.table(type), where.length() > 0 ? where.toString() : null, arguments());
            return new ArrayList<>();
        }
        return (List<T>) QueryAccess.query(type, sql("*"), arguments());
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql("COUNT(*)"), arguments());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
