/*
 * Generic response wrapper holding a status code, a payload and an error message; isSuccess tests
 * only whether code is zero.
 */
package com.nortevio.tdapp.http.data;

public class FreeGateResult<T> {

    private static final int CODE_SUCCESS = 0;

    private boolean ok;
    private int code;
    private T data;
    private String errorMessage;

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
