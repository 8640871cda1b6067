package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm (see Realm): the classes of a store by their simple names. */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    void add(Class<?> type) {
        classes.put(type.getSimpleName(), new RealmObjectSchema(type));
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
