package com.soltetec.userprovider.device;

/**
 * The values that the login and SMS requests send besides the user's input: the server id, the
 * app id, and the referrer and campaign ids, empty where the install came from no campaign.
 */
public class AppUtils {
    public static final String APP_ID = "com.soltetec.venus";
    /** The key of the SMS service's signature, a placeholder like the app's other secrets. */
    public static final String ALIYUN_KEY = "YOUR_ALIYUN_SMS_KEY";

    public static long getServerId() {
        return DeviceInfo.getServerId();
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAliyunKey() {
        return ALIYUN_KEY;
    }

    public static String getRefferId() {
        return "";
    }

    public static String getActivityId() {
        return "";
    }
}
