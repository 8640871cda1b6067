/*
 * Pairs a switch flag with a list of SignalData items, with no logic of its own.
 */
package com.nortevio.tdapp.module.home.master.chart.data;

import com.nortevio.tdapp.provider.data.INoproguard;

import java.util.List;

public class ChartSignalList implements INoproguard{
  public boolean onOff;

  public List<SignalData> signalList;
}
