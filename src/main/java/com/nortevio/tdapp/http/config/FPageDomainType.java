package com.nortevio.tdapp.http.config;

import com.nortevio.domain.ConfigKey;

/**
 * These constants carry no value of their own, so the constant itself is the key passed to
 * DomainConfig.getConfigValue. StaticURLManager.ConfigModel looks up OPEN_ACCT, OPEN_ACCOUNT_GUIDE
 * and ABOUT this way when the online config leaves those URLs empty. Renaming or removing any of
 * those three changes where its fallback URLs come from. The trailing comma after the last
 * constant is legal Java.
 */
public enum FPageDomainType implements ConfigKey {
    /**
     * 检查更新
     */
    CHECK_UPGRADE,
    /**
     * 开户
     */
    OPEN_ACCT,
    /**
     * 开户流程
     */
    OPEN_ACCOUNT_GUIDE,
    /**
     * 关于我们
     */
    ABOUT,
    /**
     * 服务协议
     */
    OTHER_USER_AGREEMENT,
    /**
     * 隐私政策
     */
    PRIVACY,
    /**
     * 市场-ETF页面
     */
    ETF,
    /**
     * 首页-方向大赛
     */
    DIRECTION,
    /**
     * 个股诊断
     */
    STOCKS,
    /**
     * 我的自选
     */
    STOCK_OPTIONAL,
    /**
     * 股市要闻
     */
    STOCK_NEWS,
    /**
     * 研报
     */
    STOCK_REPORT,
    /**
     * 资金-今日
     */
    STOCK_FUND,
    /**
     * 港美股要闻页面
     */
    HK_US_STOCK_NEWS,
    /**
     * 投资学院-投资100课 H5
     */
    INVESTMENT_COLLEGE_HOME_PAGE,
    /**
     * 新委开户地址
     */
    XWKPX,
    /**
     * 个股诊断（自行诊断搜索个股）
     */
    STOCK_EXAMINE,
    /**
     * 名师诊断页面（里面可选择股票）
     */
    SELECT_STOCK_EXAMINE,
    /**
     * 首页要闻Tab
     */
    HOME_NEWS,
    /**
     * 行情基本面要闻
     */
    QUOTE_NEWS,
    /**
     * 行情-基本面-研报
     */
    QUOTE_REPORT,
    /**
     * 个股-公告-公告详情
     */
    QUOTE_GMG_INFO,
    /**
     * 个股-公告-财务
     */
    QUOTE_GMG_FINANCE,
    /**
     * 个股-公告-公司介绍-详情
     */
    QUOTE_GMG_INTRO_DETAIL,
    /**
     * 个股-公告-财务详情
     */
    QUOTE_FINANCE_DETAIL,
    /**
     * 个股-公告-科目详解
     */
    QUOTE_FINANCE_COURSE_DETAIL,
    /**
     * ETF持仓详情
     */
    QUOTE_ETF_INTRO,
    /**
     * 要闻视频页面
     */
    NEWS_VIDEO_DETAIL,
    /**
     * 热度搜索-其它页面-关于我们
     */
    OTHER_ABOUT_US,
    /**
     * 推荐文章详情
     */
    RECOMMEND_ARTICLE,
    /**
     * 公式页面
     */
    FORMULA_PAGE,
    /**
     * 推荐-美股-港股文章详情
     */
    RECOMMEND_US_HK_ARTICLE,
    /**
     * 免责声明
     */
    DISCLAIMER,
    /**
     * 个股诊断-结果
     */
    AI_EXAMINE_RESULT,
    /**
     * 个股诊断：股利咸顾
     */
    SELECT_STOCK_GLXG,
    /**
     * 个股诊断：热点解密
     */
    SELECT_STOCK_HOT_EXPLAIN,
    /**
     * 推荐注入视频webview地址
     */
    RECOMMEND_VIDEO_DETAIL,
    /**
     * 讲师直播间
     */
    TEACHER_LIVE_ROOM,
    /**
     * 小程序指数页面
     */
    MINI_INDEX,
    /**
     * 小程序交友视频详情页面
     */
    MINI_VIDEO_DETAIL,
    /**
     * 小程序个股详情页面
     */
    MINI_STOCK_DETAIL,
    /**
     * 小程序联系我们页面
     */
    MINI_CONTACT,
    /**
     * 登录状态下未购买的课程详情
     */
    COURSE_DETAIL_LOGIN_NOT_BUY,
    /**
     * 个股详情页面F10资料详情
     */
    CHART_DETAIL_F10,
}
