/*
 * Lazily created single BIAS settings object: one period, one color, one line name.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class BIASConfig extends ConfigBase {

  /**
   * BIAS reads only values[0], the period of the moving average it compares each close against.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] { 6 };
  private static final int[] LINE_COLOR = new int[] { Color.parseColor("#21879F") };
  private static final String[] LINE_NAME = new String[] {"BIAS"};
  private static BIASConfig instance;

  private BIASConfig() {
    super("BIAS", DEFAULT_INDEX_VALUES, LINE_COLOR, LINE_NAME);
  }

  public static BIASConfig getInstance() {
    if (instance == null) {
      instance = new BIASConfig();
    }
    return instance;
  }
}
