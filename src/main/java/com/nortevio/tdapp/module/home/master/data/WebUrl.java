/*
 * Wraps a single ranking page address, held by MasterPlanData and read through getRankUrl.
 */
package com.nortevio.tdapp.module.home.master.data;

import com.nortevio.tdapp.provider.data.INoproguard;

/**
 * 排行榜 地址
 */
public class WebUrl implements INoproguard {

  private String rankUrl;

  public String getRankUrl() {
    return rankUrl;
  }

  public void setRankUrl(String rankUrl) {
    this.rankUrl = rankUrl;
  }
}
