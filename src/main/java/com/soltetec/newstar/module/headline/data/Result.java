/*
 * Generic response envelope. isSuccess accepts only code 0, while isNewSuccess accepts only code
 * 1, so the caller must choose the check that fits the response.
 */
package com.soltetec.newstar.module.headline.data;

import com.google.gson.annotations.SerializedName;

public class Result<T> {

    public int code;

    @SerializedName("msg")
    public String msg;
    public String message;
    @SerializedName("data")
    public T data;
    @SerializedName("timestamp")
    public long timestamp;


    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isNewSuccess() {
        return code == 1;
    }
}
