package com.dx168.framework.dxrpc;

/**
 * A reply: its raw text and the data converted from it.
 */
public class Response<T> {
    private final String responseString;
    private T data;

    public Response(String responseString) {
        this.responseString = responseString;
    }

    /** The same reply with its converted data. */
    public Response(Response<?> raw, T data) {
        this.responseString = raw.responseString;
        this.data = data;
    }

    public String getResponseString() {
        return responseString;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
