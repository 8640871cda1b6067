/*
 * Session holder whose no-argument and user constructors default type to 13; the id constructor
 * sets type explicitly.
 */
package com.nortevio.tdapp.module.im;

public class ImSession {
  public String sessionId;
  public ImUserInfo userInfo;
  public int type;

  public ImSession(ImUserInfo userInfo) {
    this();
    this.userInfo = userInfo;
  }

  public ImSession() {
    type = 13;
  }

  public ImSession(String sessionId, int type) {
    this.sessionId = sessionId;
    this.type = type;
  }
}
