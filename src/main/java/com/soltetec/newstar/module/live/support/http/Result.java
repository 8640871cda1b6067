/*
 * Generic envelope for server replies, carrying a status code, two message fields, a timestamp and
 * a typed data payload.
 */
package com.soltetec.newstar.module.live.support.http;

import com.google.gson.annotations.SerializedName;

/**
 * 新版服务器返回数据
 */

public class Result<T> {



    public int code;




    public String message;


    public T data;


    @SerializedName(value = "timestamp")
    public long timestamp;

    public String msg;


    /**
     * Success here means code 0, while isNewSuccess means code 1, so the two checks never both
     * hold for one reply.
     */
    public boolean isSuccess() {
        return code == 0;
    }


    public boolean isNewSuccess(){
        return code == 1;
    }
}
