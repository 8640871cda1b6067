/*
 * Holds one process-wide Converter2 in a static field, starting as a JsonConverter built with
 * String.class; getConverter falls back to that default whenever null was set.
 */
package com.dx168.framework.dxrpc;

public class ConverterRegistry {
  private static final Converter2 defaultConverter = new JsonConverter(getDefaultType());
  private static Converter2 converter = defaultConverter;

  public static Class<?> getDefaultType() {
    return String.class;
  }

  public static void setConverter(Converter2 converter) {
    ConverterRegistry.converter = converter;
  }

  public static Converter2 getConverter() {
    return converter != null ? converter : defaultConverter;
  }
}
