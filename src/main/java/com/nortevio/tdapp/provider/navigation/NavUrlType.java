package com.nortevio.tdapp.provider.navigation;

public enum NavUrlType {
    NEWS_WITH_ID,//带新闻ID
    THIRD_NEWS,//第三方新闻
    CHAT,
    NONE//不支持
}
