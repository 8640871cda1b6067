/*
 * Implements the news module's AppInformationService, which is found through its route path. The
 * open calls build intents with WebViewActivityUtil and start them from the caller's activity. The
 * click callbacks pass their arguments on to AnalyticsEvents. The three calendar arrays are plain
 * fields: they start empty, a setter replaces one, and a getter returns it as it is.
 */
package com.nortevio.tdapp.module.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.soltetec.superstar.router.RouterPaths;
import com.soltetec.superstar.routerService.AppInformationService;

/**
 * The app's side of the news module's service: articles and pages open in WebViewActivity, the
 * clicks go to the app's analytics, and the calendar's picked day lists live as long as the
 * process.
 */
@Route(path = RouterPaths.informationService)
public class AppInformationServiceImpl implements AppInformationService {

    /**
     * They start as empty arrays, so a getter called before any setter returns no entries rather
     * than null. A setter given null stores null.
     */
    private String[] calendarData = new String[0];
    private String[] calendarEvent = new String[0];
    private String[] calendarHoliday = new String[0];

    /**
     * Needs no setup, because the fields already start empty and the other methods reach the
     * application and WebViewActivityUtil when they are called.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public Application getApplication() {
        return FuturesApplication.from();
    }

    @Override
    public void setCalendarData(String[] data) {
        // Stored as given, not copied, so later changes to the caller's array also show here.
        calendarData = data;
    }

    @Override
    public String[] getCalendarData() {
        return calendarData;
    }

    @Override
    public void setCalendarEvent(String[] data) {
        calendarEvent = data;
    }

    @Override
    public String[] getCalendarEvent() {
        return calendarEvent;
    }

    @Override
    public void setCalendarHoliday(String[] data) {
        calendarHoliday = data;
    }

    @Override
    public String[] getCalendarHoliday() {
        return calendarHoliday;
    }

    @Override
    public void buildLoadFromId(Activity activity, String title, String newsId, String subjectCode, boolean theThird) {
        // subjectCode and the empty-string argument play no part here; the intent is built from
        // title, newsId and theThird.
        activity.startActivity(WebViewActivityUtil.recommendArticleIntent(activity, title, newsId, "", theThird));
    }

    @Override
    public void buildLoadFromUrl(Activity activity, String url, String title, boolean canShare) {
        // canShare is not used; the page opens with only its url and title.
        activity.startActivity(WebViewActivityUtil.urlWithTitleIntent(activity, url, title));
    }

    @Override
    public void onClickInfoTab(String type) {
        AnalyticsEvents.trackNewsTab(type);
    }

    @Override
    public void onClickArticle(String title, String publisherName, String link, String subject, String column) {
        AnalyticsEvents.trackClickArticle(title, publisherName, link, subject, column);
    }

    @Override
    public void onClickVideo(String title, String publisherName, String link, String subject, String column) {
        AnalyticsEvents.trackViewVideo(title, publisherName, link, subject, column);
    }

    @Override
    public String getArticleUrl(String newsId, boolean theThird) {
        // Returns the article's url without opening any screen.
        return WebViewActivityUtil.recommendArticleUrl(newsId, theThird);
    }
}
