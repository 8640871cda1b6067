/*
 * Plain record of one signal: a time, a master's name and id, content and a remark.
 */
package com.nortevio.tdapp.module.home.master.chart.data;

import com.nortevio.tdapp.provider.data.INoproguard;

public class SignalData implements INoproguard {
  public long time;
  public String masterName;
  public String masterId;
  public String content;
  public String remark;
}
