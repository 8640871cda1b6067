package com.nortevio.stock.chart.model;

/** The answer of the finance services: a code (0 is success), a message and the data. */
public class Result<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
