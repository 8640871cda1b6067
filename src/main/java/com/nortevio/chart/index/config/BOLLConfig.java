/*
 * Lazily created single BOLL settings object: two parameters, three colors and three line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class BOLLConfig extends ConfigBase {

  /**
   * BOLL reads values[0] as the period (26) and values[1] as the whole-number band multiplier (2).
   * The three colors and names pair by index with the up, mid and down lines.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] { 26, 2 };

  private static final int[] LINE_COLORS = new int[] {
      Color.parseColor("#42A3BA"), Color.parseColor("#C367B1"), Color.parseColor("#C7A050")
  };
  private static final String[] LINE_NAME = new String[] { "UP", "MID", "DOWN" };
  private static BOLLConfig instance;

  private BOLLConfig() {
    super("BOLL", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static BOLLConfig getInstance() {
    if (instance == null) {
      instance = new BOLLConfig();
    }
    return instance;
  }
}
