/*
 * Groups the master plan page data: the master list, subscribed masters, delegated orders, a
 * ranking address wrapper and a beginner guide flag. Only the flag has a setter; the lists are
 * returned as held and are null when never set.
 */
package com.nortevio.tdapp.module.home.master.data;

import com.nortevio.tdapp.provider.data.INoproguard;

import java.util.List;

public class MasterPlanData implements INoproguard {

  private boolean beginnerGuideAuth;
  /**
   * 高手列表
   */
  private List<MasterData> masterList;
  /**
   * 我订阅的高手列表
   */
  private List<SubscribeMaster> subscribeMasters;

  /**
   * 我的订单列表
   */
  private List<PlanData> delegateOrderList;
  /**
   * 排行榜 地址
   */
  private WebUrl webUrl;

  public boolean isBeginnerGuideAuth() {
    return beginnerGuideAuth;
  }

  public void setBeginnerGuideAuth(boolean beginnerGuideAuth) {
    this.beginnerGuideAuth = beginnerGuideAuth;
  }

  public List<MasterData> getMasterList() {
    return masterList;
  }

  public List<SubscribeMaster> getSubscribeMasters() {
    return subscribeMasters;
  }

  public List<PlanData> getDelegateOrderList() {
    return delegateOrderList;
  }

  public WebUrl getWebUrl() {
    return webUrl;
  }
}
