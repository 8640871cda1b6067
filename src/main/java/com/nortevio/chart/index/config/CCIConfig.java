/*
 * Lazily created single CCI settings object holding one period, one color and one line name.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class CCIConfig extends ConfigBase {

  /**
   * CCI reads only values[0] as its period.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] { 14 };
  private static final int[] LINE_COLORS = new int[] { Color.parseColor("#3BB098") };
  private static final String[] LINE_NAME = new String[] {"CCI"};
  private static CCIConfig instance;

  private CCIConfig() {
    super("CCI", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static CCIConfig getInstance() {
    if (instance == null) {
      instance = new CCIConfig();
    }
    return instance;
  }
}
