/*
 * Names of the handlers used on the JavaScript bridge; ActionInfo.toJson puts the ACTION name into
 * outgoing messages.
 */
package com.nortevio.tdapp.module.webview;

public enum JSBridgeHandlerType {
    NAVIGATE("ytx:navigate"),
    SHARE("ytx:share"),
    ANALYTICS("ytx:analytics"),
    DESTROY("ytx:destroy"),
    ACTION("ytx:actionInfo"),
    PRIVACY("ytx:privacy"),
    WECHAT("ytx:wechat");

    private String handlerName;

    JSBridgeHandlerType(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getHandlerName() {
        return handlerName;
    }
}
