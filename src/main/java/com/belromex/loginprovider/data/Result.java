/*
 * Generic server response envelope carrying a payload in result or data.
 */
package com.belromex.loginprovider.data;

import com.google.gson.annotations.SerializedName;

public class Result<T> implements LoginBaseType {
    public int code;
    public String errorMessage;
    public String msg;
    public String message;
    public T result;
    public boolean status;
    @SerializedName("timestamp")
    public long timestamp;
    public T data;

    /**
     * Code 0 passes here and code 1 passes isNewSuccess; a true status passes both.
     */
    public boolean isSuccess() {
        return code == 0 || status;
    }

    public boolean isNewSuccess() {
        return code == 1 || status;
    }
}
