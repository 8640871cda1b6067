package com.dx168.framework.dxrpc;

import java.lang.reflect.Type;

/**
 * Turns a response or a raw value string into a Java object.
 */
public interface Converter2 {

  /**
   * Convert the response to a usable Java object.
   */
  Object convert(ConvertSource response, String converter) throws ConvertException;

  /**
   * Convert the value to a Java object of the given type.
   */
  Object convert(Type type, String value) throws ConvertException;
}
