package com.nortevio.tdapp.module.webview.event;

/** The privacy page's answer: whether the user agreed. */
public class PrivacyAgreeEvent {
    public final boolean agree;

    public PrivacyAgreeEvent(boolean agree) {
        this.agree = agree;
    }
}
