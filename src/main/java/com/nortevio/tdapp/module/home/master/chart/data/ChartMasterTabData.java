/*
 * Holds a chart tab's switch, web address, recommended masters and signals; getType reduces them
 * to a display type.
 */
package com.nortevio.tdapp.module.home.master.chart.data;

import com.nortevio.tdapp.module.home.master.data.MasterData;
import com.nortevio.tdapp.provider.data.INoproguard;

import java.util.List;

public class ChartMasterTabData implements INoproguard {
  public boolean onOff;
  public String webviewUrl;
  public List<MasterData> recommendMasters;
  public List<SignalData> signalList;

  public static final int TYPE_SIGNAL = 2;
  public static final int TYPE_EMPTY = 3;
  public static final int TYPE_CLOSE = 4;

  public int getType() {
    // A closed switch wins even when signals exist; a null or empty signal list gives the empty
    // type.
    if (!onOff) {
      return TYPE_CLOSE;
    }

    if (signalList != null && signalList.size() > 0) {
      return TYPE_SIGNAL;
    }

    return TYPE_EMPTY;
  }

}
