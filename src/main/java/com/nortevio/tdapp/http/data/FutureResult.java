package com.nortevio.tdapp.http.data;

/**
 * Reply envelope of the futures user and app services: a code, 1 when the call succeeded, and the
 * payload.
 */
public class FutureResult<T> {
    private static final int CODE_SUCCESS = 1;

    public int code;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
