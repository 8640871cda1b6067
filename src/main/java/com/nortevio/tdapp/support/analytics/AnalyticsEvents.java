/*
 * Static helpers that turn app actions into StatisticsAgent calls, each fixing an event name and
 * its property keys so callers pass only values. Single-property events go through
 * trackEventWithParam and events without properties through trackEvent. The article and video
 * events instead gather five properties into a map and send it as one JSON object through
 * trackEventWithData. No state is kept, and every call forwards at once.
 */
package com.nortevio.tdapp.support.analytics;

import com.soltetec.superstar.statistics.StatisticsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsEvents {

    /**
     * 进入行情原页
     * stock_name
     */
    public static void trackEnterStockDetail(String source, String stock_name) {
        // Sends two key/value pairs: the entry source under enter_stock_detail_source and the
        // stock name under stock_name.
        StatisticsAgent.trackEventWithParams("enter_stock_detail", "enter_stock_detail_source", source, "stock_name", stock_name);
    }

    /**
     * 用户登录
     */
    public static void trackUserLogin(String source) {
        StatisticsAgent.trackEventWithParam("user_login", "user_login_source", source);
    }

    /**
     * 点击登录操作按钮
     */
    public static void trackClickUserLogin(String login_type) {
        StatisticsAgent.trackEventWithParam("click_user_login", "login_type", login_type);
    }

    /**
     * 点击游客操作按钮
     */
    public static void trackClickGuest() {
        StatisticsAgent.trackEvent("click_guest");
    }

    /**
     * 埋点公用方法
     *
     * @param eventName
     */
    public static void trackEvent(String eventName) {
        StatisticsAgent.trackEvent(eventName);
    }


    /**
     * Generic single-property form for events that have no dedicated helper; the value is handed
     * to the agent as an Object, so non-string values are not turned into text here.
     */
    public static void trackWithProperty(String event, String property, Object value) {
        StatisticsAgent.trackEventWithParam(event, property, value);
    }

    /**
     *
     * @param tabType 选项卡的类别
     */
    public static void trackNewsTab(String tabType) {
        StatisticsAgent.trackEventWithParam(
                "click_news_tab",
                "tab_type",
                tabType
        );
    }

    /**
     *
     * @param articleTitle 文章标题
     * @param publishName 发布者
     * @param link 文章的链接
     * @param subjectSource 来源
     * @param columnSource 栏目来源
     */
    public static void trackClickArticle(String articleTitle, String publishName, String link, String subjectSource, String columnSource) {
        // Collects the five values under fixed snake_case keys; note that publishName is stored
        // under publisher_name.
        Map<String, String> properties = new HashMap<>();
        properties.put("article_title", articleTitle);
        properties.put("publisher_name", publishName);
        properties.put("article_link", link);
        properties.put("subject_source", subjectSource);
        properties.put("column_source", columnSource);
        StatisticsAgent.trackEventWithData("click_article", new JSONObject(properties));
    }

    /**
     *
     * @param videoTitle  视频标题
     * @param publishName 发布者
     * @param link 视频的链接
     * @param subjectSource 来源
     * @param columnSource 栏目来源
     */
    public static void trackViewVideo(String videoTitle, String publishName, String link, String subjectSource, String columnSource){
        // Same shape as trackClickArticle, but with the video_title and video_link keys and the
        // view_video event name.
        Map<String, String> properties = new HashMap<>();
        properties.put("video_title", videoTitle);
        properties.put("publisher_name", publishName);
        properties.put("video_link", link);
        properties.put("subject_source", subjectSource);
        properties.put("column_source", columnSource);
        StatisticsAgent.trackEventWithData("view_video", new JSONObject(properties));
    }
}
