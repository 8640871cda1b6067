/*
 * Reply shape for the message-list calls. It carries the same status fields as Result, but the
 * comments come in list rather than a generic data field.
 */
package com.soltetec.newstar.module.live.support.http.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewCommentResult {

    public int code;

    public String message;


    @SerializedName(value = "timestamp")
    public long timestamp;

    public String msg;

    public List<NewLiveComment> list;


    /**
     * Mirrors Result: code 0 passes here, and code 1 passes isNewSuccess.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isNewSuccess(){
        return code == 1;
    }
}
