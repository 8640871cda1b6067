/*
 * Carries one master's profile and ranking figures and turns them into display text: getProfitRate
 * picks a rate field by masterShowRule and passes it through decorateProfitRate, getProfitRateText
 * gives the label for the same rule, and the recommend getters put dashes in place of missing
 * values. The rule and rate fields have no setters in this class.
 */
package com.nortevio.tdapp.module.home.master.data;

import android.text.TextUtils;

import com.nortevio.tdapp.provider.data.INoproguard;

/**
 * 高手信息
 */
public class MasterData implements INoproguard {
  /**
   * Accepted values of masterShowRule; any other value, including null, falls to the default
   * branches of the two rate methods.
   */
  public static final String RATE_RULE_WIN_RATE = "WIN_RATE";
  public static final String RATE_RULE_DAY_PROFIT_RATE = "DAY_PROFIT_RATE";
  public static final String RATE_RULE_MONTH_PROFIT_RATE = "MONTH_PROFIT_RATE";

  int id; //高手的id
  String name; //高手姓名
  String nickname; //高手昵称
  String recommendKey; //推荐标签
  String recommendValue; //推荐值
  String avatarUrl; //头像

  String masterShowRule;
  String dayProfitRate;
  String winRate;
  String monthProfitRate; // 赛季收益率
  int followedNums; //跟单人数
  String recommendReason; // 推荐理由
  String link;
  String url;

  /*高手id*/
  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /*昵称*/
  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRecommendKey() {
    // Appends a full-width colon, so an empty or null key yields "--：" and a key "Win" yields
    // "Win：".
    return TextUtils.isEmpty(recommendKey) ? "--：" : recommendKey + "：";
  }

  public void setRecommendKey(String recommendKey) {
    this.recommendKey = recommendKey;
  }

  public String getRecommendValue() {
    return TextUtils.isEmpty(recommendValue) ? "--" : recommendValue;
  }

  public void setRecommendValue(String recommendValue) {
    this.recommendValue = recommendValue;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public int getFollowedNums() {
    return followedNums;
  }

  public void setFollowedNums(int followedNums) {
    this.followedNums = followedNums;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getRecommendReason() {
    return recommendReason;
  }

  public void setRecommendReason(String recommendReason) {
    this.recommendReason = recommendReason;
  }

  public String getProfitRate() {
    String profitRate;
    // The constants receive the equals call, so a null masterShowRule causes no exception and
    // selects monthProfitRate.
    if (RATE_RULE_DAY_PROFIT_RATE.equals(masterShowRule)) {
      profitRate = dayProfitRate;
    } else if (RATE_RULE_WIN_RATE.equals(masterShowRule)) {
      profitRate = winRate;
    } else {
      profitRate = monthProfitRate;
    }
    // Null is replaced here so decorateProfitRate gets no null from this path; "--" then comes
    // back unchanged, since its last dash sits at index 1.
    if (profitRate == null) {
      profitRate = "--";
    }
    return decorateProfitRate(profitRate);
  }

  public String decorateProfitRate(String profitRate) {
    StringBuffer buffer = new StringBuffer(profitRate);
    if (TextUtils.isEmpty(profitRate)) {
      return "--";
    }

    //profitRate为负数情况
    if (profitRate.lastIndexOf("-") == 0) {
      return "<1‰";
    }

    //百分比转千分比非负数情况<1
    if (!profitRate.contains("-")) {
      int size = buffer.length();
      String lastStr = buffer.deleteCharAt(size - 1).toString();
      if (Double.parseDouble(lastStr) < 1.0) {
        return "<1‰";
      }
    }
    return profitRate;
  }

  public String getProfitRateText() {
    String profitRateText;
    // With no matching rule this gives the generic label 收益率, while getProfitRate shows
    // monthProfitRate for the same case.
    if (RATE_RULE_WIN_RATE.equals(masterShowRule)) {
      profitRateText = "胜率";
    } else if (RATE_RULE_MONTH_PROFIT_RATE.equals(masterShowRule)) {
      profitRateText = "赛季收益率";
    } else if (RATE_RULE_DAY_PROFIT_RATE.equals(masterShowRule)) {
      profitRateText = "日收益率";
    } else {
      profitRateText = "收益率";
    }
    return profitRateText;
  }


  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
