/*
 * Lazily created single RSI settings object: two periods, two colors and two line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class RSIConfig extends ConfigBase {

  private static final int[] LINE_COLORS = new int[] { Color.parseColor("#21879F"), Color.parseColor("#DF73CA") };
  /**
   * The periods 12 and 6 pair by position with RSI1 and RSI2 and with the two colors.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] {12, 6};
  private static final String[] LINE_NAME = new String[] {"RSI1", "RSI2"};
  private static RSIConfig instance;

  private RSIConfig() {
    super("RSI", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static RSIConfig getInstance() {
    if (instance == null) {
      instance = new RSIConfig();
    }
    return instance;
  }

}
