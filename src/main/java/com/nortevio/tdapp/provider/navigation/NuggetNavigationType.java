/*
 * Lists the navigation targets a link or message can name, each with a URL path, a numeric id and
 * a needHandle flag. fromValue maps a path such as "/contract" back to its constant and falls back
 * to UNKNOW. NuggetNavigator uses needHandle to decide whether to act on a link.
 */
package com.nortevio.tdapp.provider.navigation;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.FuturesApplication;

/**
 * 跳转页面的枚举
 */
public enum NuggetNavigationType{
    /**
     * The fallback for unmatched paths; its needHandle is false, so NuggetNavigator.navigateToUrl
     * ignores it.
     */
    UNKNOW("-1", 1, false),

    /**
     * AWAKE1 and AWAKE2 share id 1000 and match an empty path or "/", and isNavigable rejects
     * both.
     */
    AWAKE1("", 1000, true),//唤起app的action
    AWAKE2("/", 1000, true),//唤起app的action

    //首页tab
    INDEX("/index", 1001, true),//首页主tab

    //搜索模块
    SEARCH("/stock_search", 1004, true),//唤起搜索

    //自选
    OPTIONAL_LIST("/optional_list", 1008, true),

    // 行情列表详情
    QUOTE_DETAIL_INDIVIDUAL("/stock_detail", 1009, true),
    QUOTE_DETAIL_INDIVIDUAL_GMG("/ggt_stock_detail", 1010, true),

    QUOTE_LIST("/quotation_list", 1011, true),//行情列表
    CHOICE_LIST("/jx_list", 1012, true),//精选列表

    //我的模块
    MINE("/me", 1013, true),

    //web
    WEB("/web", 1014, true),//基本web页跳转
    LOGIN("/login", 1022, true),//唤起登录
    SUBJECT_DETAIL("/subject_detail", 1027, true),
    DAILY_BEST_STOCK("/daily_best_stock", 1028, true),
    INDEX_CLOUD_MAP("/index_cloud_map", 1029, true),

    LIVE_ROOM("/living", 1030, true),//直播间
    SIMILAR_KLINE("/home_simKline", 1031, true),//组合相似k线

    LZYX("/home_laozhou", 2000, true),
    JYJH("/home_tradingplan", 2001, true),//交易计划

    SECTOR("/sector", 3001, true),//板块精华
    AIEXAMINE("/ai", 3003, true),//ai盯盘
    OPINION_PAGE("/opinion_page", 3004, true),
    LIVE_VIDEO("/video_live", 3005, true),//视频直播
    VOICE_PAGE("/voice_page", 3006, true),//语音课程
    PRO_PAGE("/pro_page", 3007, true),//Pro页面
    PAPER_PAGE("/paper_page", 3008, true),//讲义
    TEXT_LIVE("/text_live", 3009, true),//live页面的精彩直播中的页面
    MASTER_LIST("/rank", 3010, true), //影响力入口
    TEACHERAREA("/master", 3011, true), //老师专区入口

    // 港股通页面
    STRIKE_HK("/strikeHK", 3012, true),
    // 新闻tab页
    NEWS_TAB("/newsTab", 3013, true),
    //本地直播间
    NATIVE_LIVE("/localLiving", 3014, true),
    //合约详情
    CONTRACT_DETAIL("/contract", 3015, true),
    //开户
    OPEN_ACCOUNT("/openAccount", 3016, true),
    QUOTE_WARNING("/quoteWarning", 3017, true),
    //聊天记录
    CHAT_LIST("/chat_list", 3018, true),
    //消息中心列表
    CONVERSATIONLIST("/conversationList", 3109, true),
    //日报页面
    DAILYFINANCE("/dailyFinance", 3110, true);

    private String value;
    private int id;
    private boolean needHandle;

    NuggetNavigationType(String value, int id, boolean needHandle){
        this.value = value;
        this.id = id;
        this.needHandle = needHandle;
    }

    /**
     * A linear scan comparing the exact path string, so matching is case-sensitive, and a null or
     * unmatched value returns UNKNOW, never null. For example, "/newsTab" gives NEWS_TAB but
     * "/newstab" gives UNKNOW.
     */
    public static NuggetNavigationType fromValue(String value) {
        for (NuggetNavigationType navigationType : NuggetNavigationType.values()) {
            if (navigationType.getValue().equals(value)) {
                return navigationType;
            }
        }
        return UNKNOW;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }
    public boolean isNeedHandle() {
        return needHandle;
    }

    /**
     * Returns the app name for every constant, or an empty string when the application instance is
     * not available.
     */
    public String toText() {
        return FuturesApplication.from() != null ? FuturesApplication.from().getString(R.string.app_name) : "";
    }
}
