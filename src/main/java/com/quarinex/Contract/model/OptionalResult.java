/*
 * Generic reply wrapper: status code, server time, message and typed data.
 */
package com.quarinex.Contract.model;

public class OptionalResult<T> {

    public int code;
    public Long currentTime;
    public String message;
    public T data;
}
