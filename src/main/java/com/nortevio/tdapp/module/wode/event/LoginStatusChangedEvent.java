/*
 * Event carrying one public boolean, isLogin, which the constructor sets from its argument.
 */
package com.nortevio.tdapp.module.wode.event;

public class LoginStatusChangedEvent {
    public boolean isLogin;

    public LoginStatusChangedEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
