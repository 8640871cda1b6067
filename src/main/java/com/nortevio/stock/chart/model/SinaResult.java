/*
 * Wraps the quote services' nested answer, whose status code decides success.
 */
package com.nortevio.stock.chart.model;

/** The answer of the quote services: {"result":{"status":{"code":0},"data":...}}. */
public class SinaResult<T> {
    public Result<T> result;

    public boolean isSuccess() {
        // A missing result or status counts as failure rather than throwing.
        return result != null && result.status != null && result.status.code == 0;
    }

    public static class Result<T> {
        public Status status;
        public T data;
    }

    public static class Status {
        public int code;
        public String msg;
    }
}
