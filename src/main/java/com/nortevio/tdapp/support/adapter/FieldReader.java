package com.nortevio.tdapp.support.adapter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads field values by name through reflection, searching up the superclass chain. The cache is a
 * plain HashMap shared by all instances and is not synchronized.
 */
final class FieldReader {
    // cache for field , speed up access.
    private static final Map<String, Field> FIELD_CACHE = new HashMap<>();

    private Class<?> clazz;

    private FieldReader(Class<?> clazz) {
        this.clazz = clazz;
    }

    <T> T getFieldValue(Object holder, String fieldName) throws NoSuchFieldException {
        Field field = findField(clazz, fieldName);
        if (!field.isAccessible()) {
            makeAccessible(field);
        }
        // An access failure returns null, which looks the same as a field holding null. The cast
        // is unchecked, so a wrong T fails at the caller.
        try {
            return (T) field.get(holder);
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    static FieldReader of(Class<?> clazz) {
        return new FieldReader(clazz);
    }

    /**
     * Attempt to find a {@link Field field} on the supplied
     * {@link Class} with the supplied {@code name}, using a cache. Searches all superclasses
     * up to {@link Object}.
     *
     * @param clazz
     *         the class to introspect
     * @param name
     *         the name of the field
     * @return the corresponding Field object
     * @throws NoSuchFieldException if the field is not found
     */
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Key is class name plus field name, e.g. "a.B#c"; classes with the same name from
        // different loaders share one entry.
        String declaredKey = clazz.getName() + "#" + name;

        // Misses are cached as null, so an absent field throws again without another hierarchy
        // walk; containsKey tells a cached miss from no entry.
        if (FIELD_CACHE.containsKey(declaredKey)) {
            Field field = FIELD_CACHE.get(declaredKey);
            if (field == null) {
                throw new NoSuchFieldException(name);
            }
            return field;
        }

        try {
            Field field = findFieldInHierarchy(clazz, name);
            makeAccessible(field);
            FIELD_CACHE.put(declaredKey, field);
            return field;
        } catch (NoSuchFieldException ignored) {
            FIELD_CACHE.put(declaredKey, null);
            throw new NoSuchFieldException(name);
        }
    }

    /**
     * Attempt to find a {@link Field field} on the supplied
     * {@link Class} with the supplied {@code name}. Searches all superclasses
     * up to {@link Object}.
     *
     * @param clazz
     *         the class to introspect
     * @param name
     *         the name of the field
     */
    private static Field findFieldInHierarchy(Class<?> clazz, String name)
            throws NoSuchFieldException {
        // The exception kept is the one from the starting class. Object's own fields are never
        // searched, except when Object itself is passed, since the do-while tries it once.
        NoSuchFieldException firstException = null;
        do {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
                if (firstException == null) {
                    firstException = e;
                }
            }
        } while (clazz != null && !clazz.equals(Object.class));
        throw firstException;  // rethrow
    }

    /**
     * Make the given accessible object accessible by calling {@code setAccessible(true)}.
     *
     * @param obj
     *         the AccessibleObject to make accessible
     */
    private static void makeAccessible(AccessibleObject obj) {
        obj.setAccessible(true);
    }
}
