/*
 * Unlike Realm, nothing handed out here is managed or live: copyToRealmOrUpdate returns a detached
 * copy, and where() gives a snapshot of the stored instances themselves, which can be changed
 * outside a transaction, where Realm throws.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm, whose engine is native code that can't run on a JVM: a store of model
 * objects, one per configuration file name, kept in memory and written to a JSON file in the app's
 * files folder at each committed transaction (read back on first use; a file of an older schema
 * version goes through the configuration's migration). Each class is a table ordered by insertion;
 * an object with a @PrimaryKey replaces the stored one with the same key, and the nested objects
 * with a primary key are stored in their own tables too, as Realm links them. Stored objects are
 * copies: copyFromRealm hands out detached copies.
 */
public class Realm {
    private static final Gson GSON = new Gson();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static File directory;

    private final Store store;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        File file = new File(directory, configuration.getRealmFileName());
        synchronized (STORES) {
            Store store = STORES.get(file.getAbsolutePath());
            if (store == null) {
                store = new Store(file, configuration);
                STORES.put(file.getAbsolutePath(), store);
            }
            return new Realm(store);
        }
    }

    /**
     * If the transaction throws, the file is not written, but the puts already made stay in
     * memory, where Realm would cancel them.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            inTransaction = true;
            try {
                transaction.execute(this);
                store.save();
            } finally {
                inTransaction = false;
            }
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkTransaction();
        return store.put(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkTransaction();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store.put(object));
        }
        return stored;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        synchronized (store) {
            List<E> rows = new ArrayList<>();
            for (Object row : store.table(type).values()) {
                rows.add(type.cast(row));
            }
            return new RealmQuery<>(rows);
        }
    }

    public void close() {
    }

    private void checkTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        return object == null ? null : (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    /** The tables of one file. */
    private static final class Store {
        private final File file;
        private final long schemaVersion;
        private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new LinkedHashMap<>();
        private long nextRow;

        Store(File file, RealmConfiguration configuration) {
            this.file = file;
            this.schemaVersion = configuration.getSchemaVersion();
            load(configuration);
        }

        LinkedHashMap<Object, Object> table(Class<?> type) {
            LinkedHashMap<Object, Object> table = tables.get(type);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(type, table);
            }
            return table;
        }

        @SuppressWarnings("unchecked")
        <E> E put(E object) {
            E stored = copy(object);
            linkNested(stored);
            Object key = primaryKey(stored);
            // An object with no @PrimaryKey is added as a new row here, while Realm's
            // copyToRealmOrUpdate rejects such a class with an exception.
            table(stored.getClass()).put(key != null ? key : "row" + nextRow++, stored);
            return stored;
        }

        /** Stores the nested objects that have a primary key in their own tables. */
        private void linkNested(Object object) {
            for (Field field : fields(object.getClass())) {
                Object value = get(field, object);
                if (value instanceof RealmObject) {
                    storeLinked(value);
                } else if (value instanceof Collection) {
                    for (Object element : (Collection<?>) value) {
                        if (element instanceof RealmObject) {
                            storeLinked(element);
                        }
                    }
                }
            }
        }

        /**
         * A nested object without a primary key gets no row of its own, and the parent keeps its
         * own copy of each nested object, not a link, unlike Realm.
         */
        private void storeLinked(Object value) {
            linkNested(value);
            Object key = primaryKey(value);
            if (key != null) {
                table(value.getClass()).put(key, copy(value));
            }
        }

        private static Object primaryKey(Object object) {
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return get(field, object);
                }
            }
            return null;
        }

        void save() {
            JsonObject json = new JsonObject();
            json.addProperty("schemaVersion", schemaVersion);
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> entry : tables.entrySet()) {
                json.add(entry.getKey().getName(), GSON.toJsonTree(new ArrayList<>(entry.getValue().values())));
            }
            try {
                Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Could not write " + file, e);
            }
        }

        private void load(RealmConfiguration configuration) {
            if (!file.exists()) {
                return;
            }
            try {
                JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                RealmSchema schema = new RealmSchema();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    if (entry.getValue().isJsonArray()) {
                        Class<?> type = Class.forName(entry.getKey());
                        schema.add(type);
                        for (JsonElement row : (JsonArray) entry.getValue()) {
                            put(GSON.fromJson(row, type));
                        }
                    }
                }
                long stored = json.get("schemaVersion").getAsLong();
                if (stored < schemaVersion && configuration.getMigration() != null) {
                    configuration.getMigration().migrate(new DynamicRealm(schema), stored, schemaVersion);
                }
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                // A file that can't be read or parsed, or a migration that throws, leaves the
                // store empty here instead of raising the error as Realm does.
                tables.clear();
            }
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
