/*
 * Logged-in user profile that Gson reads from login responses, with nested attachment, account
 * info and trade account records, plus toJson for a small nickname and avatar object.
 */
package com.belromex.loginprovider.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class User {

    public AccountInfo accountInfo;
    @Expose
    public String activityId;
    public Attachment attachment;
    @Expose(serialize = false)
    public String brokerCode;
    @Expose(serialize = false)
    public int channelId;
    @Expose
    public long createTime;

    @Expose
    public String createdAt;
    @Expose
    public String eduToken;
    @Expose
    public String eduUid;
    @Expose(serialize = false)
    public String email;
    @Expose
    public int followChange;
    @Expose
    public Sex gender;
    @Expose(serialize = false)
    public String grade;
    @Expose(serialize = false)
    public String group;
    @Expose
    public boolean hasRecognise;
    @Expose
    public boolean hasRiskAssessment;
    @Expose(serialize = false)
    public String headImage;
    @Expose(serialize = false)
    public long id;
    /**
     * Accepts either nickname or nickName from JSON; writing uses nickname.
     */
    @Expose
    @SerializedName(value = "nickname", alternate = {"nickName"})
    public String nickname;
    @Expose
    public String openId;
    @Expose
    public String phone;
    @Expose(serialize = false)
    public String platform;
    @Expose
    public String roomToken;
    @Expose
    public long serviceId;
    @Expose(serialize = false)
    public String source;
    @Expose
    public String status;
    @Expose(serialize = false)
    public String token;
    public List<TradeAccount> tradeAccount;
    @Expose
    public String uid;
    @Expose(serialize = false)
    public String unionid;
    @Expose
    public String updatedAt;
    @Expose(serialize = false)
    public int userType;
    @Expose(serialize = false)
    public String username;
    @Expose(serialize = false)
    public String wechatId;
    @Expose
    public String weiboId;

    public class Attachment {

        public String authorCode;
        public String businessType;
        public String investWechat;
    }

    class AccountInfo {
        public String account;
        public String cusUid;
        public String status;
    }

    public class TradeAccount {
        public String account;
        public int accountType;
        public String cardNo;
        public String openMarket;
    }

    /**
     * A null nickname or headImage leaves that key out, since JSONObject.put removes the name for
     * a null value; any exception is swallowed and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject property = new JSONObject();
        try {
            property.put("nickname", nickname);
            property.put("avatar", headImage);
        } catch (Throwable t) {

        }
        return property;
    }
}
