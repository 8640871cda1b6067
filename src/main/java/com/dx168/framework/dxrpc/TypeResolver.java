package com.dx168.framework.dxrpc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the data type a subclass gives its generic superclass, e.g. String for a
 * {@code ResponseObserver<String>} subclass.
 */
public class TypeResolver {
    public static Type resolve(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        throw new IllegalArgumentException("no type argument on " + type);
    }
}
