/*
 * Lazily created single AVG settings object with two fixed colors and line names. It has no period
 * parameters. Its showAvg flag is read by AVG to decide whether to add the second line.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class AVGConfig extends ConfigBase{

  private static final int[] LINE_COLOR = new int[] {Color.parseColor("#007AFF"), Color.parseColor("#A78460")};
  private static final String[] LINE_NAME = new String[] { "价格", "均价" };
  private static AVGConfig instance;

  /**
   * 是否显示均价
   */
  private boolean showAvg = false;

  private AVGConfig() {
    // The empty array makes getIndexValues return a zero-length array until setIndexValues is
    // called.
    super("AVG", new int[] {}, LINE_COLOR, LINE_NAME);
  }

  public boolean isShowAvg() {
    return showAvg;
  }

  public void setShowAvg(boolean showAvg) {
    this.showAvg = showAvg;

  }

  public static AVGConfig getInstance() {
    if (instance == null) {
      instance = new AVGConfig();
    }
    return instance;
  }

}
