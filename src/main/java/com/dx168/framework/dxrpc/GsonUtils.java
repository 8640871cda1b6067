/*
 * Wraps Gson conversion and routes each call through an instrumentation helper. Parsing uses a
 * Gson from createGson, whose field exclusion depends on the API level, while toJson always uses a
 * plain Gson. A new Gson is built on every call.
 */
package com.dx168.framework.dxrpc;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

@NBSInstrumented
class GsonUtils {
  public static <T> T fromJson(String json, Class<T> classOfT) {
    // A fresh Gson per call, so no parser state is shared between calls.
    Gson gson = createGson();
    if (gson instanceof Gson) {
      return NBSGsonInstrumentation.fromJson(gson, json, classOfT);
    }
    return gson.fromJson(json, classOfT);
  }

  public static Object fromJson(String json, Type typeOfT) {
    Gson gson = createGson();
    if (gson instanceof Gson) {
      return NBSGsonInstrumentation.fromJson(gson, json, typeOfT);
    }
    return gson.fromJson(json, typeOfT);
  }

  public static String toJson(Object obj) {
    // Plain Gson here, so on API 23 and above final fields are written out even though parsing
    // skips them.
    Gson gson = new Gson();
    if (gson instanceof Gson) {
      return NBSGsonInstrumentation.toJson(gson,obj);
    }
    return gson.toJson(obj);
  }

  public static Gson createGson() {
    // API 23 及以上版本排除被 final、transient、static 修饰的字段
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? new GsonBuilder().excludeFieldsWithModifiers(
            Modifier.FINAL,
            Modifier.TRANSIENT,
            Modifier.STATIC)
            .create()
            : new Gson();
  }
}
