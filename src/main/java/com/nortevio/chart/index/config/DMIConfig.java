/*
 * Lazily created single DMI settings object: two periods, four colors and four line names.
 */
package com.nortevio.chart.index.config;

import android.graphics.Color;

public class DMIConfig extends ConfigBase {

  /**
   * DMI reads 14 as the period it sums directional movement and true range over, and 6 as the
   * period it averages and offsets ADX by. The colors and names pair by index with pdi, mdi, adx
   * and adxr.
   */
  private static final int[] DEFAULT_INDEX_VALUES = new int[] { 14, 6 };
  private static final int[] LINE_COLORS = new int[] {
          Color.parseColor("#B4B4C0"),
          Color.parseColor("#C3D682"),
          Color.parseColor("#C173D2"),
          Color.parseColor("#9AD084")
  };
  private static final String[] LINE_NAME = new String[] {"PDI", "MDI", "ADX", "ADXR"};
  private static DMIConfig instance;

  private DMIConfig() {
    super("DMI", DEFAULT_INDEX_VALUES, LINE_COLORS, LINE_NAME);
  }

  public static DMIConfig getInstance() {
    if (instance == null) {
      instance = new DMIConfig();
    }
    return instance;
  }
}
