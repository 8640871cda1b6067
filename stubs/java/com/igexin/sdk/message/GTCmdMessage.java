package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's (a push service) command result: its action code. */
public class GTCmdMessage extends GTPushMessage {

    private final int action;

    public GTCmdMessage(int action, String appid, String clientId) {
        super(appid, null, null, null, clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
