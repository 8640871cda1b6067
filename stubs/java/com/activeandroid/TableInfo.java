/*
 * Each Model class gets its table from its non-static @Column fields, including those declared in
 * superclasses below Model. Unlike ActiveAndroid, which creates every model's table when the
 * database is made, each table here is made by CREATE TABLE IF NOT EXISTS on the first call of of
 * for that class.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the ActiveAndroid stand-in: a Model class's table and columns (from @Table and @Column),
 * its CREATE TABLE, and the copying of field values to and from rows.
 */
final class TableInfo {
    static final String ID = "Id";
    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    final String name;
    final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static void clear() {
        INFOS.clear();
    }

    /** The table of type, created in the database on the first call. */
    static TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : info.fields) {
                sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
            }
            ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
            INFOS.put(type, info);
        }
        return info;
    }

    static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    ContentValues toValues(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String column = column(field);
            Object value = field.get(model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Model) {
                values.put(column, ((Model) value).getId());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                // Any other type is stored as its toString text and read back with getString;
                // unlike ActiveAndroid there are no type serializers and no BLOB column for byte
                // arrays.
                values.put(column, value.toString());
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    void fromCursor(Model model, Cursor cursor) throws IllegalAccessException {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
        for (Field field : fields) {
            int index = cursor.getColumnIndex(column(field));
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
            } else if (Model.class.isAssignableFrom(type)) {
                field.set(model, Model.load((Class<? extends Model>) type, cursor.getLong(index)));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getLong(index) != 0);
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else {
                field.set(model, cursor.getString(index));
            }
        }
    }
}
