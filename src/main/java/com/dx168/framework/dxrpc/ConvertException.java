package com.dx168.framework.dxrpc;

/**
 * A response text that could not be turned into the wanted type (unchecked, so converters may
 * throw it from any call).
 */
public class ConvertException extends RuntimeException {
    public ConvertException(Throwable cause) {
        super(cause);
    }
}
