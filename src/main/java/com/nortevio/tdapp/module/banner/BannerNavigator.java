/*
 * Holds string keys for banner timing, page codes, content types, display status, sort order and
 * numbered types, and routes a tapped banner. A banner that needs a login sends a guest to
 * one-click login and records which slot was tapped. Any other tap opens the banner's link with
 * its title.
 */
package com.nortevio.tdapp.module.banner;

import android.app.Activity;

import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;

public class BannerNavigator {

    public static final String FUTURE = "FUTURE";
    public static final String NOW = "NOW";
    public static final String PAST = "PAST";

    public final static String SH_TTHJ_PAGE = "tthj.sh";
    public final static String ZH_TTHJ_PAGE = "tthj.zh";
    public final static String XGGZX_PAGE = "xggzx";
    public final static String XGGZB_PAGE = "xggzb";
    public final static String GRZX_PAGE = "tthj.grzx";
    public static final String TYC_PAGE = "tyc";

    public static final String COURSE_TYPE = "course";

    public static final String BANNER_TYPE = "BANNER";
    public static final String MARKETING_TYPE = "MARKETING";
    public static final String POPUP_TYPE = "POPUP";
    public static final String SHOWN_STATUS = "SHOWN";

    public static final String SORT_KEY = "sort";
    public static final String DESC_ORDER = "DESC";
    public static final String ASC_ORDER = "ASC";

    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";

    public static void openBanner(Activity activity, BannerResult.BannerData data, int adapterPosition) {
        // A null banner does nothing: no login, no tracking and no navigation.
        if (data == null) {
            return;
        }
        // Banners that need a login open the one-click login for guests, otherwise the link itself
        if (data.needCheckLogin() && !UserHelper.getInstance().isAuthenticated()) {
            OneClickLoginManager.getInstance().oneKeyLogin(activity);
            // The slot index only chooses the analytics label. For example, a guest tapping a
            // login-only banner at position 1 opens login and tracks "home_top_banner". Position 3
            // or higher still opens login but tracks no event.
            switch (adapterPosition) {
                case 0:
                    AnalyticsEvents.trackUserLogin("home_ad");
                    break;
                case 1:
                    AnalyticsEvents.trackUserLogin("home_top_banner");
                    break;
                case 2:
                    AnalyticsEvents.trackUserLogin("home_middle_banner");
                    break;
            }
        } else {
            // This branch also runs for banners that need no login, whatever the user's state. The
            // link and title are passed as they are.
            NuggetNavigator.navigateToUrlWithTitle(activity, data.link, data.title);
        }
    }

    public static String getVenusPackageName() {
        // Returns a fixed package-name string and takes no input.
        return "com.soltetec.venus";
    }
}
