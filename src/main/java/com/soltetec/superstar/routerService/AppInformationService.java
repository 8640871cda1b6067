package com.soltetec.superstar.routerService;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主App 资讯服务: what the news module asks of the app through the route
 * RouterPaths.informationService: the application, the day lists that the calendar's date picker
 * keeps, opening an article or a web page, the news tracking events and an article's address.
 */
public interface AppInformationService extends IProvider {

    Application getApplication();

    void setCalendarData(String[] data);

    String[] getCalendarData();

    void setCalendarEvent(String[] data);

    String[] getCalendarEvent();

    void setCalendarHoliday(String[] data);

    String[] getCalendarHoliday();

    void buildLoadFromId(Activity activity, String title, String newsId, String subjectCode, boolean theThird);

    void buildLoadFromUrl(Activity activity, String url, String title, boolean canShare);

    void onClickInfoTab(String type);

    void onClickArticle(String title, String publisherName, String link, String subject, String column);

    void onClickVideo(String title, String publisherName, String link, String subject, String column);

    String getArticleUrl(String newsId, boolean theThird);
}
