package com.dx168.framework.dxrpc;

/**
 * A server's answer: the raw text as it came, and the data converted from it.
 */
public class Response<T> {
    private final String responseString;
    private T data;

    public Response(String responseString) {
        this.responseString = responseString;
    }

    /** The same answer carrying the data converted from its text. */
    public Response(Response<String> raw, T data) {
        this(raw.getResponseString());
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
