/*
 * Generic response envelope: code, message, typed data and a boxed currentTime that may be null.
 */
package com.soltetec.newstar.module.headline.data;

public class OptionalResult<T> {
    public int code;
    public String message;
    public T data;
    public Long currentTime;
}
