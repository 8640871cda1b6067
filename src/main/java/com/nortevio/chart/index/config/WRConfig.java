/*
 * Lazily created single WR settings object: two periods, two colors and two line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class WRConfig extends ConfigBase {

  /**
   * The periods 10 and 6 pair by position with the W and R names and with the two colors.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] {10, 6};
  private static final int[] LINE_COLORS = new int[] {
          Color.parseColor("#B4B4C0"), Color.parseColor("#9AAD58")
  };
  private static final String[] LINE_NAME = new String[] {"W", "R"};
  private static WRConfig instance;

  private WRConfig() {
    super("WR", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static WRConfig getInstance() {
    if (instance == null) {
      instance = new WRConfig();
    }
    return instance;
  }

}
