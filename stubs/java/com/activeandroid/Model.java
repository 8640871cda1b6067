package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's Model (the ORM is not served): a row of the table that the
 * subclass's @Table names, its @Column fields being the columns. save inserts the row, or updates
 * it once it has an id; delete removes it.
 */
public abstract class Model {
    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    final void setId(Long id) {
        this.id = id;
    }

    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        TableInfo info = TableInfo.of(getClass());
        try {
            if (id == null) {
                id = db.insert(info.name, null, info.toValues(this));
            } else {
                db.update(info.name, info.toValues(this), TableInfo.ID + "=?", new String[]{String.valueOf(id)});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public final void delete() {
        if (id != null) {
            TableInfo info = TableInfo.of(getClass());
            ActiveAndroid.getDatabase().delete(info.name, TableInfo.ID + "=?", new String[]{String.valueOf(id)});
            id = null;
        }
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = query(type, "SELECT * FROM " + TableInfo.of(type).name + " WHERE " + TableInfo.ID + "=?",
                new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows that sql with its arguments selects, as instances of type. */
    static <T extends Model> List<T> query(Class<T> type, String sql, String[] args) {
        TableInfo info = TableInfo.of(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T model = type.newInstance();
                info.fromCursor(model, cursor);
                result.add(model);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
