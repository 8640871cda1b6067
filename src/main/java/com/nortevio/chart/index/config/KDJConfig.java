/*
 * Lazily created single KDJ settings object: three parameters, three colors and three line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class KDJConfig extends ConfigBase {

  /**
   * The three colors and names pair by index with the K, D and J lines.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] { 9, 3, 3 };

  private static final int[] LINE_COLORS = new int[] {
      Color.parseColor("#42A3BA"), Color.parseColor("#C367B1"), Color.parseColor("#C7A050")
  };
  private static final String[] LINE_NAME = new String[] { "K", "D", "J" };
  private static KDJConfig instance;

  private KDJConfig() {
    super("KDJ", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static KDJConfig getInstance() {
    if (instance == null) {
      instance = new KDJConfig();
    }
    return instance;
  }

}
