package com.dx168.framework.dxrpc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type argument that a class declares for its generic superclass, e.g. Foo for
 * {@code class X extends ResponseObserver<Foo>}: the nearest parameterized superclass counts.
 */
public class TypeResolver {
    public static Type resolve(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        throw new IllegalArgumentException(clazz + " declares no type argument");
    }
}
