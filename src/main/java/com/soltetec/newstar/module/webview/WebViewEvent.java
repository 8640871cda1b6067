package com.soltetec.newstar.module.webview;

/** A page's action that native panels listen for (the page opening or closing its input). */
public class WebViewEvent {
    public final Object actionInfo;

    public WebViewEvent(Object actionInfo) {
        this.actionInfo = actionInfo;
    }
}
