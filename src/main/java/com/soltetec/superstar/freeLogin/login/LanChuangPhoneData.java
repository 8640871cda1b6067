/*
 * Gson target for the carrier result that OneClickLoginManager gets on success; fields are filled
 * by matching JSON key names.
 */
package com.soltetec.superstar.freeLogin.login;

public class LanChuangPhoneData {

    public String version;
    public String appId;
    public String timestamp;
    public String randoms;
    public String sign;
    public String device;
    public String accessToken;
    public String telecom;

}
