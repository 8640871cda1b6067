/*
 * Lazily created single VOLUME settings object with one color and one name.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class VOLUMEConfig extends ConfigBase {

  private static final int[] LINE_COLORS = new int[] { Color.parseColor("#21879F") };
  private static final String[] LINE_NAME = new String[] { "VOL" };
  private static VOLUMEConfig instance;

  private VOLUMEConfig() {
    // It has no period parameters, so getIndexValues returns this empty array unless values are
    // set.
    super("VOLUME", new int[] {}, LINE_COLORS, LINE_NAME);
  }

  public static VOLUMEConfig getInstance() {
    if (instance == null) {
      instance = new VOLUMEConfig();
    }
    return instance;
  }

}
