package com.alrevel.common.utils;

import com.google.gson.Gson;

/** JSON to objects through one shared Gson. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
