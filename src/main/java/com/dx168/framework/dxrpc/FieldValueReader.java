/*
 * Reads an int or String value by field name. A Response is first reduced to its response string,
 * and a String is parsed as a JSON object whose value is read with optInt or optString. Any other
 * object is read by reflection on a declared field. readString and readInt are typed shortcuts to
 * read.
 */
package com.dx168.framework.dxrpc;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过字段名从一个类，反射来获取字段的值
 */
@NBSInstrumented
public class FieldValueReader {

  public static <T> T read(Object object, Class<T> fieldClass, String fieldName,
      Object defaultValue) throws JSONException, NoSuchFieldException, IllegalAccessException {
    // Only int.class and String.class are accepted; any other class throws a RuntimeException
    // before the object is touched.
    if (fieldClass == int.class || fieldClass == String.class) {
      if (object instanceof Response) {
        Response response = (Response) object;
        object = response.getResponseString();
      }

      if (object instanceof String) {
        object = NBSJSONObjectInstrumentation.init((String) object);
      }

      if (object instanceof JSONObject) {
        if (fieldClass == int.class) {
          // A null default becomes -1; a non-null default must be an Integer, or the int cast
          // fails.
          defaultValue = defaultValue == null ? -1 : defaultValue;
          return (T) Integer.valueOf(((JSONObject) object).optInt(fieldName, (int) defaultValue));
        } else {
          // A null default becomes ""; a non-null default must be a String, or the cast fails.
          defaultValue = defaultValue == null ? "" : defaultValue;
          return (T) String.valueOf(((JSONObject) object).optString(fieldName, (String) defaultValue));
        }
      } else {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        T field_value = (T) field.get(object);
        // On this reflection path a null value returns defaultValue as given, without the -1 or ""
        // substitution used for JSON.
        if (field_value == null) {
          return (T) defaultValue;
        }
        return field_value;
      }
    } else {
      throw new RuntimeException("fieldClass == int.class || fieldClass == String.class");
    }
  }

  public static String readString(Object object, String fieldName, Object defaultValue)
      throws JSONException, NoSuchFieldException, IllegalAccessException {
    return read(object, String.class, fieldName, defaultValue);
  }

  public static int readInt(Object object, String fieldName, Object defaultValue)
      throws JSONException, NoSuchFieldException, IllegalAccessException {
    return read(object, int.class, fieldName, defaultValue);
  }
}
