package com.nortevio.tdapp.application.model;

/**
 * Reply envelope of the compass service: a code, 1 when the call succeeded, and the payload.
 */
public class Result<T> {
    public int code;
    public T data;
}
