/*
 * Builds Intents that open WebViewActivity, either for a caller's URL or for fixed pages whose
 * URLs come from DomainConfig by FPageDomainType. Each factory resolves the URL, sometimes
 * formatting arguments into the configured template, and wraps it in a WebViewData with a title
 * and flags. It then passes that data to buildIntent, which stores it under the key
 * WebViewFragment reads its page data from. The fixed pages turn off reloading and every isNeed*
 * option, so no extra query parameters are added when the page loads. articleUrl and
 * recommendArticleUrl return only the URL string, for callers that need it without an Intent.
 */
package com.nortevio.tdapp.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortevio.domain.DomainConfig;
import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.config.FPageDomainType;
import com.nortevio.tdapp.module.webview.data.IWebData;
import com.nortevio.tdapp.module.webview.data.RightAction;
import com.nortevio.tdapp.module.webview.data.WebDataType;
import com.nortevio.tdapp.module.webview.data.WebViewData;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.soltetec.userprovider.device.DeviceInfo2;

public class WebViewActivityUtil {

    /**
     * Puts the data under WebViewFragment.WEB_DATA_KEY, which the fragment reads back as its page
     * data. Starting an activity from a non-Activity context such as an application context needs
     * FLAG_ACTIVITY_NEW_TASK, or Android rejects the start; setFlags replaces any flags set
     * earlier.
     */
    public static Intent buildIntent(Context context, IWebData data) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewFragment.WEB_DATA_KEY, data);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Sets only the type and the URL, so the title, reload and parameter options keep the
     * builder's defaults.
     */
    public static Intent urlIntent(Context context, String url) {
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url).build();
        YtxLog.debugWithTag("----WebViewActivityUtil", "----WebViewActivityUtil url:" + url);
        return buildIntent(context, data);
    }


    /**
     * Same as urlIntent, with a caller-given title shown for the page.
     */
    public static Intent urlWithTitleIntent(Context context, String url, String title) {
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url).title(title).build();
        YtxLog.debugWithTag("----WebViewActivityUtil", "----WebViewActivityUtil url:" + url);
        return buildIntent(context, data);
    }

    /**
     * Fixed page from the DIRECTION config key with a share action in the title bar.
     * canReload(false) means onResume loads it only while the WebView has no URL yet, and the
     * isNeed* flags off keep UrlBuilder from appending anything.
     */
    public static Intent directionIntent(Context context) {
        String title = context.getString(R.string.ext_title);
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.DIRECTION));
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .rightAction(RightAction.SHARE.getValue())
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }

    /**
     * Same setup as directionIntent, but it reads the ETF config key and uses its own title.
     */
    public static Intent etfIntent(Context context) {
        String title = context.getString(R.string.etf_title);
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.ETF));
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .rightAction(RightAction.SHARE.getValue())
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }

    /**
     * isPrivacySetting is formatted into the configured template, so a %s placeholder becomes
     * "true" or "false". Unlike the direction and ETF pages, it sets no right-side action.
     */
    public static Intent privacyIntent(Context context, boolean isPrivacySetting) {
        String title = context.getString(R.string.setting_privacy);
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.PRIVACY), isPrivacySetting);
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }

    /**
     * Same fixed-page setup as privacyIntent, with no value formatted into the URL.
     */
    public static Intent aboutUsIntent(Context context) {
        String title = context.getString(R.string.setting_about_us);
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.OTHER_ABOUT_US));
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }

    /**
     * Same fixed-page setup as aboutUsIntent, with the user agreement config key and title.
     */
    public static Intent userAgreementIntent(Context context) {
        String title = context.getString(R.string.setting_user_agreement);
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.OTHER_USER_AGREEMENT));
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }

    /**
     * The template gets articleId first and then isRecommend as "true" or "false"; the title comes
     * from the caller rather than a resource.
     */
    public static Intent recommendArticleIntent(Context context, String title, String articleId, String content, boolean isRecommend) {
        String url = String.format(DomainConfig.getConfigValue(FPageDomainType.RECOMMEND_ARTICLE), articleId, String.valueOf(isRecommend));
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }

    /**
     * The URL comes from articleUrl. No isNeed* option is set here, so the builder's defaults
     * decide which parameters loadPage appends, and a share action is shown.
     */
    public static Intent shareArticleIntent(Context context, String title, String articleId, String content,
                                            int articleType, int imageVersion, String cover, int isBH) {
        String url = articleUrl(articleId, content, articleType, imageVersion, cover, isBH);
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .rightAction(RightAction.SHARE.getValue())
                .canReload(false)
                .hasTheme(true)
                .build();
        return buildIntent(context, data);
    }

    /**
     * Returns the URL recommendArticleIntent would load, as a string.
     */
    public static String recommendArticleUrl(String articleId, boolean isRecommend) {
        return String.format(DomainConfig.getConfigValue(FPageDomainType.RECOMMEND_ARTICLE), articleId, String.valueOf(isRecommend));

    }

    /**
     * The template is filled with eight values in order: articleId, content, server id,
     * articleType, feedVersion, imageVersion, cover, isBH. The result follows a prefix that holds
     * the article id. For example, a signed-out user gives feedVersion 0, and articleId "123"
     * gives a prefix ending in "/123.html?".
     */
    public static String articleUrl(String articleId, String content, int articleType, int imageVersion,
                                    String cover, int isBH) {
        int feedVersion = UserHelper.getInstance().isAuthenticated() ? UserHelper.getInstance().getCurrentUser().userType : 0;
        String filePath = "https://upload.example/production/" + articleId + ".html?";
        return filePath + String.format(DomainConfig.getConfigValue(FPageDomainType.RECOMMEND_ARTICLE), articleId,
                content, String.valueOf(DeviceInfo2.getServerId()), articleType, feedVersion, imageVersion, cover, isBH);
    }

    /**
     * Uses the configured value as it is, without formatting, and sets the title as a literal
     * string rather than a string resource.
     */
    public static Intent disclaimerIntent(Context context) {
        String url = DomainConfig.getConfigValue(FPageDomainType.DISCLAIMER);
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title("免责声明")
                .canReload(false)
                .hasTheme(true)
                .isNeedWithToken(false)
                .isNeedUid(false)
                .isNeedAppVersion(false)
                .isNeedToken(false)
                .isNeedEnv(false)
                .build();
        return buildIntent(context, data);
    }
}
