/*
 * Maps page keys to the URL or page-path templates an app screen opens, keeping three complete
 * tables for the develop, test and release environments. Each table is a static HashMap filled
 * once when the class is initialized. load then hands back one of them by comparing the
 * environment name. Entries that contain %s or %d are format templates, and a caller fills them
 * with arguments in left-to-right slot order. The returned map is the shared static instance
 * itself, so every caller and every instance see the same entries.
 */
package com.nortevio.tdapp.http.config;

import android.content.Context;

import com.nortevio.domain.ConfigKey;
import com.nortevio.domain.ConfigLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the URL table by overriding ConfigLoader.load; it holds no instance fields, so every
 * instance of this class returns the same three static maps.
 */
public class PageUrlConfig extends ConfigLoader {
    /**
     * Table returned for any environment name other than exactly "develop" or "test". It is filled
     * in the instance initializer of an anonymous HashMap subclass, which runs once during class
     * initialization; being in a static context, that subclass captures no enclosing object.
     * Iteration over a HashMap does not follow the order of these puts.
     */
    private static final Map<ConfigKey, String> releaseUrls = new HashMap<ConfigKey, String>() {
        {
            put(FPageDomainType.CHECK_UPGRADE, "https://app-manager.example/versionManagement/config");
            put(FPageDomainType.OPEN_ACCT, "https://static.example/api/tdopenaccount-production//#/choose-company");
            put(FPageDomainType.ABOUT, "https://static.example/webviews/tdaboutus/#/");
            put(FPageDomainType.STOCKS, "https://stocks.example/taogu/wechat/#/app/v1.0.0");
            put(FPageDomainType.STOCK_EXAMINE, "https://stocks.example/gmg/gmg-app-h5/index.html#");
            put(FPageDomainType.STOCK_OPTIONAL, "https://stocks.example/gmg/gmg-app-h5/index.html#");
            // market and symbol sit after the '#', so they belong to the fragment read by the
            // page's hash router rather than to a query sent with the request; formatting with
            // ("SH", "600000") yields "...index.html#/news?market=SH&symbol=600000".
            put(FPageDomainType.STOCK_NEWS, "https://stocks.example/gmg/gmg-app-h5/index.html#/news?market=%s&symbol=%s");
            put(FPageDomainType.STOCK_REPORT, "https://stocks.example/gmg/gmg-app-h5/index.html#/report?market=%s&symbol=%s");
            put(FPageDomainType.STOCK_FUND, "https://stocks.example/gmg/gmg-app-h5/index.html#/fund?market=%s&symbol=%s");
            put(FPageDomainType.HK_US_STOCK_NEWS, "https://stocks.example/gmg/gmg-app-h5/index.html#/securities-news?id=%s");
            // Here the single placeholder comes before the '#', so uid is a real query parameter
            // of the loaded document, while "#/course" only selects the route.
            put(FPageDomainType.INVESTMENT_COLLEGE_HOME_PAGE, "https://stocks.example/gmg/gmg-app-h5/?uid=%s#/course");
            put(FPageDomainType.XWKPX, "https://stocks.example/gmg/gmg-app-h5/index.html#/behavior-index");
            put(FPageDomainType.SELECT_STOCK_EXAMINE, "https://stocks.example/gmg/gmg-app-h5/index.html?uid=uid#");
            put(FPageDomainType.HOME_NEWS, "https://h5.example/app/xgmg-app-h5/index.html?newsId=%s#headline-news");
            // Six %s slots are filled in order: newsUrl, newsId, name, market, exchange, symbol.
            // String.format does no URL encoding, so an argument such as a news URL holding '&' or
            // '#' would break into extra parameters or end the query early unless it is encoded
            // first. Formatter ignores surplus arguments but throws MissingFormatArgumentException
            // when one is missing.
            put(FPageDomainType.QUOTE_NEWS, "https://h5.example/app/xgmg-app-h5/index.html?newsUrl=%s&newsId=%s&name=%s&market=%s&exchange=%s&symbol=%s#/news/article");
            // This is the longest argument list in the table, with eight %s slots: url, pdf_link,
            // name, market, symbol, eventId, eventName, eventDate. The order of the caller's
            // arguments must match exactly, because a swapped pair formats without error into the
            // wrong parameters.
            put(FPageDomainType.QUOTE_REPORT, "https://h5.example/app/xgmg-app-h5/index.html?url=%s&pdf_link=%s&name=%s&market=%s&symbol=%s&eventId=%s&eventName=%s&eventDate=%s#/report/article");
            // isHk uses %d, so its argument must be an integral type such as int or Long; ("SH",
            // "600000", "Name", 1) gives "...&name=Name&isHk=1#/stock-info", while passing "1" as
            // a String throws IllegalFormatConversionException. The same rule holds for
            // QUOTE_GMG_FINANCE on the next line.
            put(FPageDomainType.QUOTE_GMG_INFO, "https://h5.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/stock-info");
            put(FPageDomainType.QUOTE_GMG_FINANCE, "https://h5.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/finance");
            put(FPageDomainType.QUOTE_FINANCE_DETAIL, "https://h5.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s#hs-finance-detail");
            put(FPageDomainType.QUOTE_FINANCE_COURSE_DETAIL, "https://h5.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s&source=%s&field=%s&precision=%s#/hs-finance-detail/course");
            put(FPageDomainType.QUOTE_GMG_INTRO_DETAIL, "https://h5.example/app/xgmg-app-h5/index.html?title=%s&type=%s&market=%s&symbol=%s#gmg-brief-detail");
            put(FPageDomainType.QUOTE_ETF_INTRO, "https://h5.example/app/xgmg-app-h5/index.html?symbol=%s#/ETF-brief");
            put(FPageDomainType.OTHER_ABOUT_US, "https://td-open.example/td-app-h5/index.html#/about-us");
            put(FPageDomainType.OTHER_USER_AGREEMENT, "https://td-open.example/td-app-h5/index.html#/service-terms");
            // The one slot takes whatever the caller passes through %s, so Boolean.TRUE becomes
            // "showAgree=true" and a null argument becomes the literal text "null".
            put(FPageDomainType.PRIVACY, "https://td-open.example/td-app-h5/index.html?showAgree=%s#/privacy");
            put(FPageDomainType.NEWS_VIDEO_DETAIL, "https://h5.example/app/xgmg-app-h5/index.html?#videos-detail");
            put(FPageDomainType.RECOMMEND_ARTICLE, "https://td-open.example/td-app-h5/index.html?newsId=%s&theThird=%s&source=app#/headline-news");
            put(FPageDomainType.FORMULA_PAGE, "https://formula.example/lcs/lcs-hot-stock/index.html");
            put(FPageDomainType.RECOMMEND_US_HK_ARTICLE, "https://h5.example/app/xgmg-app-h5/index.html?newsType=%s&url=%s#/gmg-news-detail");
            // applicationCode is fixed in the text and consumes no argument; the four slots are
            // newsId, userToken, serverId and showPermission, all placed before the '#' so they
            // reach the loaded page as query parameters.
            put(FPageDomainType.RECOMMEND_VIDEO_DETAIL, "https://h5.example/app/xgmg-app-h5/index.html?applicationCode=com.example.superstars&newsId=%s&userToken=%s&serverId=%s&showPermission=%s#/videos-detail");
            // type=light is fixed between the first and second slots, so the four arguments map to
            // r, roomToken, companyId and platform in that order.
            put(FPageDomainType.TEACHER_LIVE_ROOM, "https://h5.example/app/app-live-common/index.html?r=%s&type=light&roomToken=%s&companyId=%s&platform=%s#/");
            put(FPageDomainType.DISCLAIMER, "https://td-open.example/td-app-h5/index.html#/disclaimer");
            put(FPageDomainType.AI_EXAMINE_RESULT, "https://h5.example/app/ai-diagnosis/index.html?market=%s&stockCode=%s&appCode=com.example.superstars&token=%s#/diagnosis");
            put(FPageDomainType.SELECT_STOCK_GLXG, "https://h5.example/app/xgmg-app-h5/index.html#/themeStock");
            put(FPageDomainType.SELECT_STOCK_HOT_EXPLAIN, "https://h5.example/app/xgmg-app-h5/index.html?nounsType=hotStock#/stock-nouns-explain");
            // The MINI_* values are relative page paths with no scheme or host, unlike the web
            // URLs above; they are identical in all three maps, so the environment switch never
            // changes them. MINI_INDEX has no slots and can be used unformatted.
            put(FPageDomainType.MINI_INDEX, "pagesA/topLine/index");
            put(FPageDomainType.MINI_VIDEO_DETAIL, "/pagesA/video/index?videoId=%s&isApp=true");
            put(FPageDomainType.MINI_STOCK_DETAIL, "pagesA/marketDetail/index?code=%s&ei=%s&exchange=%s&market=%s&name=%s");
            // The query carries both a "chanel" and a "channel" parameter as separate slots, so
            // the caller supplies six arguments with these as the third and fifth.
            put(FPageDomainType.MINI_CONTACT, "pagesA/contact/index?pkg=%s&version=%s&chanel=%s&qrcodeUrl=%s&channel=%s&type=%s");
            // Both slots follow the '#', so "?token=" is part of the fragment, not a query the
            // server receives, and the first argument becomes a route segment: ("42", "abc") gives
            // "#/marketing/42?token=abc".
            put(FPageDomainType.COURSE_DETAIL_LOGIN_NOT_BUY, "https://h5.example/app/htz-app-h5/index.html#/marketing/%s?token=%s");
            put(FPageDomainType.CHART_DETAIL_F10, "https://td-open.example/td-app-h5/index.html?type=%s#/contractProperties");
            put(FPageDomainType.ETF, "https://td-open.example/td-app-h5/index.html#/etf");
            // The three maps hold the same keys. A new key needs a put in testUrls and developUrls
            // as well, otherwise load under those environments returns a map whose get yields null
            // for it.
            put(FPageDomainType.DIRECTION, "https://td-open.example/td-app-h5/index.html#/delayDirection");
        }
    };
    /**
     * Table returned only when env is exactly "test". It has the same keys as releaseUrls but
     * points mostly at test hosts over plain http, and CHECK_UPGRADE below adds an explicit port
     * 3006.
     */
    private static final Map<ConfigKey, String> testUrls = new HashMap<ConfigKey, String>() {
        {
            put(FPageDomainType.CHECK_UPGRADE, "http://test-app-manager.example:3006/versionManagement/config");
            put(FPageDomainType.OPEN_ACCT, "http://test-static.example/static/td-open-account/#/choose-company");
            put(FPageDomainType.ABOUT, "http://test-static.example/static/webviews/tdaboutus/#/");
            put(FPageDomainType.STOCKS, "http://stocks.example/demo/taogu/wechat/#/app/v1.0.0");
            put(FPageDomainType.STOCK_EXAMINE, "http://demo-stocks.example/demo/gmg/gmg-app-h5/#");
            put(FPageDomainType.STOCK_OPTIONAL, "http://stocks.example/demo/gmg/gmg-app-h5/#");
            put(FPageDomainType.STOCK_NEWS, "http://stocks.example/demo/gmg/gmg-app-h5/#/news?market=%s&symbol=%s");
            put(FPageDomainType.STOCK_REPORT, "http://stocks.example/demo/gmg/gmg-app-h5/#/report?market=%s&symbol=%s");
            put(FPageDomainType.STOCK_FUND, "https://stocks.example/gmg/gmg-app-h5/#/fund?market=%s&symbol=%s");
            put(FPageDomainType.HK_US_STOCK_NEWS, "http://stocks.example/demo/gmg/gmg-app-h5/#/securities-news?id=%s");
            put(FPageDomainType.INVESTMENT_COLLEGE_HOME_PAGE, "http://demo-stocks.example/demo/gmg/gmg-app-h5/?uid=%s#/course");
            put(FPageDomainType.XWKPX, "http://demo-stocks.example/demo/gmg/gmg-app-h5/#/behavior-index");
            put(FPageDomainType.SELECT_STOCK_EXAMINE, "http://demo-stocks.example/demo/gmg/gmg-app-h5/?uid=uid#");
            put(FPageDomainType.HOME_NEWS, "http://test-jsapp.example/app/xgmg-app-h5/index.html?newsId=%s#headline-news");
            put(FPageDomainType.QUOTE_NEWS, "http://test-jsapp.example/app/xgmg-app-h5/index.html?newsUrl=%s&newsId=%s&name=%s&market=%s&exchange=%s&symbol=%s#/news/article");
            put(FPageDomainType.QUOTE_REPORT, "http://test-jsapp.example/app/xgmg-app-h5/index.html?url=%s&pdf_link=%s&name=%s&market=%s&symbol=%s&eventId=%s&eventName=%s&eventDate=%s#/report/article");
            put(FPageDomainType.QUOTE_GMG_INFO, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/stock-info");
            put(FPageDomainType.QUOTE_GMG_FINANCE, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/finance");
            put(FPageDomainType.QUOTE_FINANCE_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s#hs-finance-detail");
            put(FPageDomainType.QUOTE_FINANCE_COURSE_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s&source=%s&field=%s&precision=%s#/hs-finance-detail/course");
            put(FPageDomainType.QUOTE_GMG_INTRO_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?title=%s&type=%s&market=%s&symbol=%s#gmg-brief-detail");
            put(FPageDomainType.QUOTE_ETF_INTRO, "http://test-jsapp.example/app/xgmg-app-h5/index.html?symbol=%s#/ETF-brief");
            put(FPageDomainType.OTHER_ABOUT_US, "http://test-jsapp.example/app/td-app-h5/index.html#/about-us");
            put(FPageDomainType.OTHER_USER_AGREEMENT, "http://test-jsapp.example/app/td-app-h5/index.html#/service-terms");
            put(FPageDomainType.PRIVACY, "http://test-jsapp.example/app/td-app-h5/index.html?showAgree=%s#/privacy");
            put(FPageDomainType.NEWS_VIDEO_DETAIL, "https://test-jsapp.example/app/xgmg-app-h5/index.html?#videos-detail");
            put(FPageDomainType.RECOMMEND_ARTICLE, "http://test-jsapp.example/app/td-app-h5/index.html?newsId=%s&theThird=%s&source=app#/headline-news");
            put(FPageDomainType.FORMULA_PAGE, "http://test-formula.example/jsapp/app/lcs_hot_stocks/index.html#/");
            put(FPageDomainType.RECOMMEND_US_HK_ARTICLE, "http://test-jsapp.example/app/xgmg-app-h5/index.html?newsType=%s&url=%s#/gmg-news-detail");
            put(FPageDomainType.RECOMMEND_VIDEO_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?applicationCode=com.example.superstars&newsId=%s&userToken=%s&serverId=%s&showPermission=%s#/videos-detail");
            put(FPageDomainType.TEACHER_LIVE_ROOM, "http://test-jsapp.example/app/app-live-common/index.html?r=%s&type=light&roomToken=%s&companyId=%s&platform=%s#/");
            put(FPageDomainType.DISCLAIMER, "http://test-jsapp.example/app/td-app-h5/index.html#/disclaimer");
            put(FPageDomainType.AI_EXAMINE_RESULT, "http://test-jsapp.example/jsapp/app/ai-diagnosis/index.html?market=%s&stockCode=%s&appCode=com.example.superstars&token=%s#/diagnosis");
            put(FPageDomainType.SELECT_STOCK_GLXG, "http://test-jsapp.example/app/xgmg-app-h5/index.html#/themeStock");
            put(FPageDomainType.SELECT_STOCK_HOT_EXPLAIN, "http://test-jsapp.example/app/xgmg-app-h5/index.html?nounsType=hotStock#/stock-nouns-explain");
            put(FPageDomainType.MINI_INDEX, "pagesA/topLine/index");
            put(FPageDomainType.MINI_VIDEO_DETAIL, "/pagesA/video/index?videoId=%s&isApp=true");
            put(FPageDomainType.MINI_STOCK_DETAIL, "pagesA/marketDetail/index?code=%s&ei=%s&exchange=%s&market=%s&name=%s");
            put(FPageDomainType.MINI_CONTACT, "pagesA/contact/index?pkg=%s&version=%s&chanel=%s&qrcodeUrl=%s&channel=%s&type=%s");
            put(FPageDomainType.COURSE_DETAIL_LOGIN_NOT_BUY, "http://test-jsapp.example/app/htz-app-h5/index.html#/marketing/%s?token=%s");
            put(FPageDomainType.CHART_DETAIL_F10, "http://test-jsapp.example/app/td-app-h5/index.html?type=%s#/contractProperties");
            put(FPageDomainType.ETF, "http://test-jsapp.example/app/td-app-h5/index.html#/etf");
            put(FPageDomainType.DIRECTION, "http://test-jsapp.example/app/td-app-h5/index.html#/delayDirection");
        }
    };
    /**
     * Table returned only when env is exactly "develop". Its values currently match testUrls entry
     * for entry, so switching between these two environments changes no URL. The two are still
     * separate maps, and editing one leaves the other as it was.
     */
    private static final Map<ConfigKey, String> developUrls = new HashMap<ConfigKey, String>() {
        {
            put(FPageDomainType.CHECK_UPGRADE, "http://test-app-manager.example:3006/versionManagement/config");
            put(FPageDomainType.OPEN_ACCT, "http://test-static.example/static/td-open-account/#/choose-company");
            put(FPageDomainType.ABOUT, "http://test-static.example/static/webviews/tdaboutus/#/");
            put(FPageDomainType.STOCKS, "http://stocks.example/demo/taogu/wechat/#/app/v1.0.0");
            put(FPageDomainType.STOCK_EXAMINE, "http://demo-stocks.example/demo/gmg/gmg-app-h5/#");
            put(FPageDomainType.STOCK_OPTIONAL, "http://stocks.example/demo/gmg/gmg-app-h5/#");
            put(FPageDomainType.STOCK_NEWS, "http://stocks.example/demo/gmg/gmg-app-h5/#/news?market=%s&symbol=%s");
            put(FPageDomainType.STOCK_REPORT, "http://stocks.example/demo/gmg/gmg-app-h5/#/report?market=%s&symbol=%s");
            put(FPageDomainType.STOCK_FUND, "https://stocks.example/gmg/gmg-app-h5/#/fund?market=%s&symbol=%s");
            put(FPageDomainType.HK_US_STOCK_NEWS, "http://stocks.example/demo/gmg/gmg-app-h5/#/securities-news?id=%s");
            put(FPageDomainType.INVESTMENT_COLLEGE_HOME_PAGE, "http://demo-stocks.example/demo/gmg/gmg-app-h5/?uid=%s#/course");
            put(FPageDomainType.XWKPX, "http://demo-stocks.example/demo/gmg/gmg-app-h5/#/behavior-index");
            put(FPageDomainType.SELECT_STOCK_EXAMINE, "http://demo-stocks.example/demo/gmg/gmg-app-h5/?uid=uid#");
            put(FPageDomainType.HOME_NEWS, "http://test-jsapp.example/app/xgmg-app-h5/index.html?newsId=%s#headline-news");
            put(FPageDomainType.QUOTE_NEWS, "http://test-jsapp.example/app/xgmg-app-h5/index.html?newsUrl=%s&newsId=%s&name=%s&market=%s&exchange=%s&symbol=%s#/news/article");
            put(FPageDomainType.QUOTE_REPORT, "http://test-jsapp.example/app/xgmg-app-h5/index.html?url=%s&pdf_link=%s&name=%s&market=%s&symbol=%s&eventId=%s&eventName=%s&eventDate=%s#/report/article");
            put(FPageDomainType.QUOTE_GMG_INFO, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/stock-info");
            put(FPageDomainType.QUOTE_GMG_FINANCE, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/finance");
            put(FPageDomainType.QUOTE_FINANCE_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s#hs-finance-detail");
            put(FPageDomainType.QUOTE_FINANCE_COURSE_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s&source=%s&field=%s&precision=%s#/hs-finance-detail/course");
            put(FPageDomainType.QUOTE_GMG_INTRO_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?title=%s&type=%s&market=%s&symbol=%s#gmg-brief-detail");
            put(FPageDomainType.QUOTE_ETF_INTRO, "http://test-jsapp.example/app/xgmg-app-h5/index.html?symbol=%s#/ETF-brief");
            put(FPageDomainType.OTHER_ABOUT_US, "http://test-jsapp.example/app/td-app-h5/index.html#/about-us");
            put(FPageDomainType.OTHER_USER_AGREEMENT, "http://test-jsapp.example/app/td-app-h5/index.html#/service-terms");
            put(FPageDomainType.PRIVACY, "http://test-jsapp.example/app/td-app-h5/index.html?showAgree=%s#/privacy");
            put(FPageDomainType.NEWS_VIDEO_DETAIL, "https://test-jsapp.example/app/xgmg-app-h5/index.html?#videos-detail");
            put(FPageDomainType.RECOMMEND_ARTICLE, "http://test-jsapp.example/app/td-app-h5/index.html?newsId=%s&theThird=%s&source=app#/headline-news");
            put(FPageDomainType.FORMULA_PAGE, "http://test-formula.example/jsapp/app/lcs_hot_stocks/index.html#/");
            put(FPageDomainType.RECOMMEND_US_HK_ARTICLE, "http://test-jsapp.example/app/xgmg-app-h5/index.html?newsType=%s&url=%s#/gmg-news-detail");
            put(FPageDomainType.RECOMMEND_VIDEO_DETAIL, "http://test-jsapp.example/app/xgmg-app-h5/index.html?applicationCode=com.example.superstars&newsId=%s&userToken=%s&serverId=%s&showPermission=%s#/videos-detail");
            put(FPageDomainType.TEACHER_LIVE_ROOM, "http://test-jsapp.example/app/app-live-common/index.html?r=%s&type=light&roomToken=%s&companyId=%s&platform=%s#/");
            put(FPageDomainType.DISCLAIMER, "http://test-jsapp.example/app/td-app-h5/index.html#/disclaimer");
            put(FPageDomainType.AI_EXAMINE_RESULT, "http://test-jsapp.example/jsapp/app/ai-diagnosis/index.html?market=%s&stockCode=%s&appCode=com.example.superstars&token=%s#/diagnosis");
            put(FPageDomainType.SELECT_STOCK_GLXG, "http://test-jsapp.example/app/xgmg-app-h5/index.html#/themeStock");
            put(FPageDomainType.SELECT_STOCK_HOT_EXPLAIN, "http://test-jsapp.example/app/xgmg-app-h5/index.html?nounsType=hotStock#/stock-nouns-explain");
            put(FPageDomainType.MINI_INDEX, "pagesA/topLine/index");
            put(FPageDomainType.MINI_VIDEO_DETAIL, "/pagesA/video/index?videoId=%s&isApp=true");
            put(FPageDomainType.MINI_STOCK_DETAIL, "pagesA/marketDetail/index?code=%s&ei=%s&exchange=%s&market=%s&name=%s");
            put(FPageDomainType.MINI_CONTACT, "pagesA/contact/index?pkg=%s&version=%s&chanel=%s&qrcodeUrl=%s&channel=%s&type=%s");
            put(FPageDomainType.COURSE_DETAIL_LOGIN_NOT_BUY, "http://test-jsapp.example/app/htz-app-h5/index.html#/marketing/%s?token=%s");
            put(FPageDomainType.CHART_DETAIL_F10, "http://test-jsapp.example/app/td-app-h5/index.html?type=%s#/contractProperties");
            put(FPageDomainType.ETF, "http://test-jsapp.example/app/td-app-h5/index.html#/etf");
            put(FPageDomainType.DIRECTION, "http://test-jsapp.example/app/td-app-h5/index.html#/delayDirection");
        }
    };

    /**
     * Picks a table by exact, case-sensitive string comparison of env and returns the stored map
     * itself, not a copy. A caller that puts or removes entries therefore changes what every later
     * call to load returns, on every instance.
     */
    @Override
    public Map<ConfigKey, String> load(Context context, String env) {
        // Calling equals on the literal rather than on env keeps a null env from throwing; null
        // simply fails both tests and reaches the release branch.
        if ("develop".equals(env)) {
            return developUrls;
        } else if ("test".equals(env)) {
            // Only the exact lowercase "test" reaches this branch; "TEST" or " test" with a space
            // falls through to the release table.
            return testUrls;
        } else {
            // The default branch covers every other input, including null, the empty string and
            // names such as "release" or "Develop", so an unrecognized environment always gets the
            // release URLs.
            return releaseUrls;
        }

    }
}
