/*
 * Declares server keys that carry no fields of their own, so each is identified only by the
 * constant itself. None is a key in ServerDomainConfig's tables; ServerType.BANNER and
 * FServerDomainType.BANNER, for example, are different keys.
 */
package com.nortevio.tdapp.http.config;

import com.nortevio.domain.NameKey;

public enum ServerType implements NameKey {

    MQTT,

    LIVE,
    SINA_TOUZI,

    /**
     * 搜索相关的服务器
     */
    SINA_SUGGEST,
    //ywa 转发服务器域名
    YWA_SINA_PROXY,
    //小乐逛跟股
    XLTG_STOCK,

    TRADE,

    TRDE_INFO,

    /**
     * 港股通模块
     */
    GGT_USER,

    GGT_USER_INFO,

    GGT_USER_OPEN_ACCOUNT,

    GGT,
    /**
     * 直播综合
     */
    NewLive,
    GGT_MESSAGE,

    XLGG_MESSAGE,

    SIM_KLINE,

    NEW_STOCK,

    PUSH_DISPATCH,

    MASTER,

    QUOTE_LIST,

    USER_SMS,

    SYSTEM,

    FINDER,

    GODEYE,

    BANNER,

    MINI_PROGRAM,

    APP_MANAGER,

    /**
     * 日经环球市场数据
     */
    RJHY_QUOTE_MANAGE,
    /**
     * 日经板块标签
     */
    RJHY_SECTOR,
    /**
     * 新的新闻接口
     */
    QUESTION,
    /**
     * 视频详情评论列表
     */
    VIDEO_DETAIL_COMMENT,
    /**
     * 脚本免责声明
     */
    SCRIPT_DISCLAIMER;

}
