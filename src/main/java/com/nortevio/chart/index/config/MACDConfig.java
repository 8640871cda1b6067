/*
 * Lazily created single MACD settings object: three parameters, three colors and three line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class MACDConfig extends ConfigBase {

  private static final int[] DEFAULT_INDEX_VALUES = new int[] {12, 9, 26};
  /**
   * Colors pair by index with the names, so the first color goes with DEA, the second with DIF and
   * the third with MACD.
   */
  private static final int[] LINE_COLORS = new int[] {Color.parseColor("#DF73CA"), Color.parseColor("#21879F"), Color.parseColor("#9BDAE8")};
  private static final String[] LINE_NAME = new String[] { "DEA", "DIF", "MACD" };
  private static MACDConfig instance;

  private MACDConfig() {
    super("MACD", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static MACDConfig getInstance() {
    if (instance == null) {
      instance = new MACDConfig();
    }
    return instance;
  }

}
