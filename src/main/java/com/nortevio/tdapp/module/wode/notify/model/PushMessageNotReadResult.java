/*
 * Gson model for a push-message list response: a result code, a message, the server time, an
 * integer total and a list of message beans. isSuccess treats only code 1 as success.
 */
package com.nortevio.tdapp.module.wode.notify.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushMessageNotReadResult {
    public int code;
    public String msg;
    public String currentTime;
    public int total;
    @SerializedName("data")
    public List<PushMessageBean> data;

    public boolean isSuccess() {
        return code == 1;
    }

    public static class PushMessageBean {
        public String messageId;
        public String messageContent;
        public String messageTitle;
        public String datas;
        public long    dataType;
        public long msgType;
        public String readStatus;
        public String username;
        public long createTime;
    }
}
