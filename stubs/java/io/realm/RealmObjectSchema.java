package io.realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Realm (see Realm): the fields of one stored class. */
public class RealmObjectSchema {
    private final Set<String> fields = new HashSet<>();

    RealmObjectSchema(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            fields.add(field.getName());
        }
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    /**
     * This stub ignores fieldType and keeps a name that is already there, where Realm throws.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.add(fieldName);
        return this;
    }
}
