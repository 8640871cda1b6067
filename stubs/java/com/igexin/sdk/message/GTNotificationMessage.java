package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's (a push service) notification message (the app ignores it). */
public class GTNotificationMessage extends GTPushMessage {

    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId) {
        super(appid, taskId, messageId, pkgName, clientId);
    }
}
