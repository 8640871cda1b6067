package com.nortevio.tdapp.http.data;

/**
 * Reply envelope of the gateway services: a code, 1 when the call succeeded, and the payload.
 */
public class TdResult<T> {
    private static final int CODE_SUCCESS = 1;

    public int code;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isNewSuccess() {
        return code == CODE_SUCCESS;
    }
}
