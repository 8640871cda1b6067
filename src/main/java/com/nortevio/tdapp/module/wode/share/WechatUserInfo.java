/*
 * Plain holder for a WeChat profile that WxSDKHandler fills from the SDK's profile map. For Gson,
 * only nickName has an explicit JSON key.
 */
package com.nortevio.tdapp.module.wode.share;

import com.google.gson.annotations.SerializedName;

public class WechatUserInfo {
    @SerializedName("nickName")
    public String nickName;
    public String headImgUrl;
    public String openId;
    public String accessToken;
    public String unionId;
    public String sex;
    public String country;
    public String city;
    public String province;
}
