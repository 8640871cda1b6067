/*
 * App-wide holder for two quotation display toggles. Each value is loaded lazily from `CacheUtils`
 * on first read, defaulting to true, and then kept in memory. Setters change only the in-memory
 * copy, and `saveSettings` writes back just the values that were loaded or set.
 */
package com.nortevio.tdapp.module.contract;

import android.content.Context;

import com.nortevio.support.core.utils.CacheUtils;

public class ContractSwitchSettings {
  private static final String KEY_RANGE_PERCENT = "key_switcher_range_percent";
  private static final String KEY_TRADING_VOLUME = "key_switcher_trading_volume";

  /**
   * Boxed `Boolean` so null can mean "not yet read from the cache".
   */
  private Boolean rangePercent;
  private Boolean tradingVolume;

  public boolean getRangePercent(Context context) {
    // The first call reads the stored value with a default of true. Later calls return the cached
    // copy without touching storage.
    if (rangePercent == null) {
      rangePercent = CacheUtils.get(context, KEY_RANGE_PERCENT, true);
    }
    return rangePercent;
  }

  public void setRangePercent(boolean rangePercent) {
    this.rangePercent = rangePercent;
  }

  public boolean getTradingVolume(Context context) {
    if (tradingVolume == null) {
      tradingVolume = CacheUtils.get(context, KEY_TRADING_VOLUME, true);
    }
    return tradingVolume;
  }

  public void setTradingVolume(boolean tradingVolume) {
    this.tradingVolume = tradingVolume;
  }

  /**
   * Skips any toggle still null, so values never read or set are not written with a default.
   */
  public void saveSettings(Context context) {
    if (rangePercent != null) {
      CacheUtils.put(context, KEY_RANGE_PERCENT, rangePercent);
    }

    if (tradingVolume != null) {
      CacheUtils.put(context, KEY_TRADING_VOLUME, tradingVolume);
    }
  }


  // 单例
  private static volatile ContractSwitchSettings instance;

  private ContractSwitchSettings() {
  }

  /**
   * Double-checked locking on the volatile field, so only one instance is created even when
   * threads race on the first call.
   */
  public static ContractSwitchSettings getInstance() {
    if (instance == null) {
      synchronized (ContractSwitchSettings.class) {
        if (instance == null) {
          instance = new ContractSwitchSettings();
        }
      }
    }
    return instance;
  }
}
