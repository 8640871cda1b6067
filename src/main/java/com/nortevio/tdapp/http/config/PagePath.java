/*
 * Lists relative paths of in-app web pages, one fragment per constant held in value. Every value
 * starts with a slash, and those ending in a slash expect a further segment, such as a stock code,
 * appended after them.
 */
package com.nortevio.tdapp.http.config;

/**
 * 各个页面的路径地址
 */

public enum PagePath {
    /**
     * 热点精选页面的url
     */
    HOT_SELECT("/theme"),
    /**
     * 个股诊断页面的url
     */
    EXAMINE_STOCK("/diagnosis"),
    /**
     * 市场动态
     */
    MARKET_SALE("/sale"),
    /**
     * 商城
     */
    SHOPPING("/mall"),
    /**
     * 证券认证
     */
    CERTIFICATION("/certification"),
    /**
     * 个股-要闻  后跟股票码
     */
    INDIVIDUAL_NEWS("/important-news/stocknews/"),
    /**
     * 个股-重要信息   后跟股票码
     */
    SECURITIES_NEWS("/important-news/stockimportantnews/"),
    /**
     * 个股-公告 后跟股票码
     */
    INDIVIDUAL_ANNOUCEMENT("/important-news/stockannoucement/"),
    /**
     * 投资100课
     */
    TOUZI_100_KE("/course"),
    /**
     * 系列课
     */
    SERIES_OF_COURSES("/series/"),
    /**
     * 教授主页
     */
    PROFESSOR_HOMEPAGE("/mentor/");

    /**
     * Public and not final, so any code can reassign it, and every user of that constant then sees
     * the new path.
     */
    public String value;

    PagePath(String value) {
        this.value = value;
    }
}
