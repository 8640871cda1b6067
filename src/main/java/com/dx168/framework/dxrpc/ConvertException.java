package com.dx168.framework.dxrpc;

/**
 * A reply whose text could not be converted to the data type asked for.
 */
public class ConvertException extends RuntimeException {
    public ConvertException(Throwable cause) {
        super(cause);
    }
}
