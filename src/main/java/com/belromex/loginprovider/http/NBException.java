/*
 * Throwable that pairs an original error and its message with the parsed server Result.
 */
package com.belromex.loginprovider.http;

import com.belromex.loginprovider.data.Result;

public class NBException extends Throwable {
    public Result errorResult;

    public NBException(Throwable throwable, Result result) {
        super(throwable.getMessage(), throwable);
        this.errorResult = result;
    }

    public String getErrorMsg() {
        // A null errorResult gives a fixed fallback message; a present result whose message is
        // null gives null.
        return errorResult != null ? errorResult.message : "网络异常，请稍后再试";
    }
}
