/*
 * Gson model for a push-message list response whose total is a String and whose beans carry an Ext
 * object with page, template, URL and image fields. isSuccess accepts only code 1.
 */
package com.nortevio.tdapp.module.wode.notify.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushMessageResult {
    public int code;
    public String msg;
    public String currentTime;
    public String total;
    @SerializedName("data")
    public List<PushMessageBean> data;

    public boolean isSuccess(){
        // Any other code counts as failure, including the int default 0 left when the JSON has no
        // code field.
        return code == 1;
    }


    public static class PushMessageBean {
        public String messageId;
        public String id;
        public String messageTitle;
        public String messageContent;
        public Ext ext;
        public int dataType;
        public String readStatus;
        public String msgType;
        public String username;
        public String createUser;
        public long createTime;

        public static class Ext {
            public String id;
            public String page;
            public String template_id;
            public String url;
            public String imageUrl;

        }
    }
}
