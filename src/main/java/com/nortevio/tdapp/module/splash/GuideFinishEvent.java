/*
 * Event-bus message carrying a boolean; the guide's last-page button posts it with false.
 */
package com.nortevio.tdapp.module.splash;

public class GuideFinishEvent {

  boolean finished = false;

  public GuideFinishEvent(boolean finished){
    this.finished = finished;
  }
}
