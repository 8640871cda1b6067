/*
 * Converts a response string to a Java value chosen by a Type, first putting an empty JSON
 * container in place of empty or null text. Types it cannot dispatch on fall back to a configured
 * default class, which is String by default. The result is the text itself, a parsed JSONObject or
 * JSONArray, or a Gson-decoded object. Any failure during parsing surfaces as ConvertException.
 */
package com.dx168.framework.dxrpc;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class JsonConverter implements Converter2 {

    private Class<?> defaultType;

    public JsonConverter() {
        this(String.class);
    }

    public JsonConverter(Class<?> defaultType) {
        this.defaultType = defaultType;
    }

    @Override
    public Object convert(Type javaType, String responseString) throws ConvertException {
        // Empty text or the literal "null" becomes "[]" for JSONArray or collection targets and
        // "{}" otherwise, so the parsers below get valid JSON instead of failing.
        if (TextUtils.isEmpty(responseString) || "null".equals(responseString)) {
            if (javaType == JSONArray.class || isCollectionType(javaType)) {
                JSONArray object = new JSONArray();
                responseString = object instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(object) : object.toString();
            } else {
                JSONObject object = new JSONObject();
                responseString = object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(object) : object.toString();
            }
        }

        try {
            // A null type, a type-variable implementation or a non-Class Gson parameterized type
            // cannot drive the dispatch, so the default class is used; with the no-argument
            // constructor this means the raw string is returned.
            if (null == javaType || "org.apache.harmony.luni.lang.reflect.ImplForVariable".equals(javaType.getClass().getName())
                    || (!(javaType instanceof Class<?>) && "$Gson$Types$ParameterizedTypeImpl".equals(javaType.getClass().getName()))) {
                javaType = defaultType;
            }
            if (javaType == String.class) {
                return responseString;
            } else if (javaType == JSONObject.class) {
                return NBSJSONObjectInstrumentation.init(responseString);
            } else if (javaType == JSONArray.class) {
                return NBSJSONArrayInstrumentation.init(responseString);
            } else {
                return GsonUtils.fromJson(responseString, javaType);
            }
        } catch (Throwable e) {
            throw new ConvertException(e);
        }
    }

    @Override
    public Object convert(ConvertSource source, String responseString) throws ConvertException {
        // The target type is resolved from the source object's runtime class, then handled exactly
        // as in the Type overload.
        Type type = TypeResolver.resolve(source.getClass());
        return convert(type, responseString);
    }

    /**
     * Takes the raw class of a Class or ParameterizedType and walks its superclass chain up to
     * Object, returning true on an exact match with List, Set or Collection; for List<Foo> the raw
     * class List matches on the first pass.
     */
    private boolean isCollectionType(Type type) {
        Class clazz = null;
        if (type instanceof Class) {
            clazz = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class<?>) {
                clazz = (Class<?>) rawType;
            }
        }
        if (null != clazz) {
            do {
                if (clazz == List.class || clazz == Set.class || clazz == Collection.class) {
                    return true;
                }
                clazz = clazz.getSuperclass();
            } while (null != clazz && clazz != Object.class);
        }
        return false;
    }
}
