/*
 * Lazily created single MA settings object: three periods, three colors and three line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class MAConfig extends ConfigBase {

  /**
   * The periods 5, 10 and 20 pair by index with the names MA1 to MA3 and with the three colors.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] { 5, 10, 20 };
  private static final int[] LINE_COLORS = new int[] {
      Color.parseColor("#42A3BA"), Color.parseColor("#C367B1"), Color.parseColor("#C7A050")
  };
  private static final String[] LINE_NAME = new String[] { "MA1", "MA2", "MA3" };
  private static MAConfig instance;

  private MAConfig() {
    super("MA", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static MAConfig getInstance() {
    if (instance == null) {
      instance = new MAConfig();
    }
    return instance;
  }

}
