/*
 * Reads remote configuration values from the OnlineConfig singleton by string key and turns them
 * into strings, booleans or an int. Every method makes a fresh getConfig call with the caller's
 * context, and nothing is cached here, so results follow whatever the store holds at that moment.
 * Plain getters return the stored string unparsed. Flag checks compare it with "0" or "1". A few
 * methods parse it as JSON with a new Gson: either as a scalar, or as a VideoTradeConfig object
 * that the video, trade and home-center-balls checks all read from the same key.
 */
package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.library.onlineconfig.OnlineConfig;
import com.nortevio.tdapp.provider.data.VideoTradeConfig;
import com.google.gson.Gson;

public class OnlineConfigHelper {
    /**
     * Each field below is a key passed to getConfig; none is reassigned in this class, whether
     * declared final or not.
     */
    private static String bigDataExamineStockQuestion = "question_big_data_examine_stock";

    private static String newReportQuestion = "question_new_report";

    private static String companyIntroPartOne = "question_company_introduction_part_one";
    private static String companyIntroPartTwo = "question_company_introduction_part_two";
    private static String companyIntroCopyright = "question_company_introduction_copyright";
    private static String companyIntroConsultingCompany = "question_company_introduction_consulting_company";
    private static String shareDownloadLogo = "share_download_logo";

    private static String complaintsHotline = "complaints_hotline";
    private static String customerServiceHotline = "customer_service_hotline";

    private static String bigVNoTextLiveTitle = "big_v_no_text_live_title";
    private static String bigVNoLiveTitle = "big_v_no_live_title";

    private static final String wechatAppOriginId = "wechat_app_origin_id";
    private static final String wechatAppOriginId1 = "wechat_app_origin_id_1";

    private static String wechatEnable = "wechat_enable";
    private static String alipayEnable = "alipay_enable";
    private static final String inviteFriendShareUrl = "inviteFriendShareUrl";

    private static String onlinePermission = "online_permission";
    private static String guestHasPermission = "guest_has_permission";
    private static String videoTradeConfigKey = "video_trade_config";
    private static String futuresTradeable = "isFuturesTradeable";
    private static String passwordFreeSwitch = "password_free_switch";
    private static String meShare = "me_share";
    private static String onlineRealTimeNewsJump = "online_real_time_news_jump";
    private static String adParams = "ad_params";
    private static String defaultStocks = "default_stocks";
    private static String xwkpShare = "xwkp_share";
    private static String hotStockQuestion = "question_hot_stock";

    private static final String masterPermission = "master_permission";
    private static final String gotoMinaPermission = "goto_mina_permission";
    private static final String gotoMinaPermissionOther = "goto_mina_permission_other";
    private static final String openAppPermission = "open_app_permission";
    private static final String openAccountPermission = "open_account_permission";

    private static final String sevenTimesQrCode = "sevenTimesQRcode";
    private static final String hotStockNoPermissionImage = "hotStockNoPermissionImage";
    private static String envCommandKey = "env_command";
    /**
     * flagOff is used only by isFuturesTradeable; every other switch check here needs the value to
     * equal flagOn exactly.
     */
    private static final String flagOff = "0";
    private static final String flagOn = "1";

    /**
     * Gson returns null for a null or empty string; that, or a null or empty video_show, gives
     * false. Otherwise video_show must contain "1.0.0".
     */
    public static boolean isVideoShow(Context context) {
        String config = OnlineConfig.getInstance().getConfig(context, videoTradeConfigKey);
        // A value that is not a JSON object makes fromJson throw JsonSyntaxException, which is not
        // caught here.
        VideoTradeConfig videoTradeConfig = new Gson().fromJson(config, VideoTradeConfig.class);
        if (videoTradeConfig == null || videoTradeConfig.video_show == null || videoTradeConfig.video_show.isEmpty())
            return false;
        return videoTradeConfig.video_show.contains("1.0.0");
    }

    /**
     * Same parse as isVideoShow, but tests trade_show for "1.0.0".
     */
    public static boolean isTradeShow(Context context) {
        String config = OnlineConfig.getInstance().getConfig(context, videoTradeConfigKey);
        VideoTradeConfig videoTradeConfig = new Gson().fromJson(config, VideoTradeConfig.class);
        if (videoTradeConfig == null || videoTradeConfig.trade_show == null || videoTradeConfig.trade_show.isEmpty())
            return false;
        return videoTradeConfig.trade_show.contains("1.0.0");
    }

    /**
     * Unlike the other switches, any non-empty value except "0" counts as on: "1" or "true" give
     * true, while "0", null or empty give false.
     */
    public static boolean isFuturesTradeable(Context context) {
        String config = OnlineConfig.getInstance().getConfig(context, futuresTradeable);
        return !TextUtils.isEmpty(config) && !flagOff.equals(config);
    }

    /**
     * True only when the value is exactly "1": "true", " 1" or a missing value all give false.
     */
    public static boolean isPasswordFreeOn(Context context) {
        String tradeable = OnlineConfig.getInstance().getConfig(context, passwordFreeSwitch);
        return flagOn.equals(tradeable);
    }

    /**
     * Same exact-"1" rule as isPasswordFreeOn.
     */
    public static boolean isShareLogoEnabled(Context context) {
        String logoEnabled = OnlineConfig.getInstance().getConfig(context, shareDownloadLogo);
        return flagOn.equals(logoEnabled);
    }

    /**
     * Same parse as isVideoShow, but tests home_center_balls_show for "1.0.0".
     */
    public static boolean isHomeCenterBallsShow(Context context) {
        String config = OnlineConfig.getInstance().getConfig(context, videoTradeConfigKey);
        VideoTradeConfig videoTradeConfig = new Gson().fromJson(config, VideoTradeConfig.class);
        if (videoTradeConfig == null || videoTradeConfig.home_center_balls_show == null || videoTradeConfig.home_center_balls_show.isEmpty())
            return false;
        return videoTradeConfig.home_center_balls_show.contains("1.0.0");
    }

    /**
     * Plain getters like this one hand back whatever getConfig returns, with no parsing or
     * default.
     */
    public static String getQuestionHotStock(Context context) {
        return OnlineConfig.getInstance().getConfig(context, hotStockQuestion);
    }

    /**
     * Reads the same key as getQuestionBigDataExamineStock, so both return whatever that key
     * holds.
     */
    public static String getQuestionBigDataExamineStockFallback(Context context) {
        return OnlineConfig.getInstance().getConfig(context, bigDataExamineStockQuestion);
    }

    public static String getQuestionBigDataExamineStock(Context context) {
        return OnlineConfig.getInstance().getConfig(context, bigDataExamineStockQuestion);
    }

    public static String getInviteFriendShareUrl(Context context) {
        return OnlineConfig.getInstance().getConfig(context, inviteFriendShareUrl);
    }

    public static String getCompanyIntroPartOne(Context context) {
        return OnlineConfig.getInstance().getConfig(context, companyIntroPartOne);
    }

    public static String getCompanyIntroPartTwo(Context context) {
        return OnlineConfig.getInstance().getConfig(context, companyIntroPartTwo);
    }

    public static String getCompanyIntroCopyright(Context context) {
        return OnlineConfig.getInstance().getConfig(context, companyIntroCopyright);
    }

    public static String getCompanyIntroConsultingCompany(Context context) {
        return OnlineConfig.getInstance().getConfig(context, companyIntroConsultingCompany);
    }

    public static String getEnvCommand(Context context) {
        return OnlineConfig.getInstance().getConfig(context, envCommandKey);
    }

    public static String getComplaintsHotline(Context context) {
        return OnlineConfig.getInstance().getConfig(context, complaintsHotline);
    }

    public static String getCustomerServiceHotline(Context context) {
        return OnlineConfig.getInstance().getConfig(context, customerServiceHotline);
    }

    public static String getBigVNoTextLiveTitle(Context context) {
        return OnlineConfig.getInstance().getConfig(context, bigVNoTextLiveTitle);
    }

    public static String getBigVNoLiveTitle(Context context) {
        return OnlineConfig.getInstance().getConfig(context, bigVNoLiveTitle);
    }

    /**
     * Empty or missing gives false; otherwise Gson parses the value, so "true" gives true and
     * "false" gives false.
     */
    public static boolean isWechatEnabled(Context context) {
        String wechatEnabledString = OnlineConfig.getInstance().getConfig(context, wechatEnable);
        if (TextUtils.isEmpty(wechatEnabledString)) return false;
        return new Gson().fromJson(wechatEnabledString, Boolean.class);
    }

    public static boolean isAlipayEnabled(Context context) {
        String alipayEnabledString = OnlineConfig.getInstance().getConfig(context, alipayEnable);
        if (TextUtils.isEmpty(alipayEnabledString)) return false;
        return new Gson().fromJson(alipayEnabledString, Boolean.class);
    }

    /**
     * Empty or missing gives 0; otherwise Gson parses the value as an Integer, for example "2"
     * gives 2.
     */
    public static int getOnlinePermission(Context context){
        String onlinePermissionString = OnlineConfig.getInstance().getConfig(context, onlinePermission);
        if (TextUtils.isEmpty(onlinePermissionString)) return 0;
        return new Gson().fromJson(onlinePermissionString, Integer.class);
    }

    /**
     * Same parsing rule as isWechatEnabled, on the guest permission key.
     */
    public static boolean isGuestHasPermission(Context context) {
        String guestHasPermissionString = OnlineConfig.getInstance().getConfig(context, guestHasPermission);
        if (TextUtils.isEmpty(guestHasPermissionString)) return false;
        return new Gson().fromJson(guestHasPermissionString, Boolean.class);
    }

    public static String getOnlineRealTimeNewsJump(Context context) {
        return OnlineConfig.getInstance().getConfig(context, onlineRealTimeNewsJump);
    }

    public static String getHotStockNoPermissionImage(Context context) {
        return OnlineConfig.getInstance().getConfig(context, hotStockNoPermissionImage);
    }
    /**
     * True only for exactly "1", like isPasswordFreeOn.
     */
    public static boolean isOpenAppPermission(Context context) {
        String configStr = OnlineConfig.getInstance().getConfig(context, openAppPermission);
        return flagOn.equals(configStr);
    }
    public static String getSevenTimesQrCode(Context context) {
        return OnlineConfig.getInstance().getConfig(context, sevenTimesQrCode);
    }

    /**
     * True only for exactly "1"; the three checks below follow the same rule on their own keys.
     */
    public static boolean isGotoMinaPermission(Context context) {
        String configStr = OnlineConfig.getInstance().getConfig(context, gotoMinaPermission);
        return !TextUtils.isEmpty(configStr) && flagOn.equals(configStr);
    }
    public static boolean isGotoMinaPermissionOther(Context context) {
        String configStr = OnlineConfig.getInstance().getConfig(context, gotoMinaPermissionOther);
        return !TextUtils.isEmpty(configStr) && flagOn.equals(configStr);
    }

    public static boolean isMasterPermission(Context context) {
        String configStr = OnlineConfig.getInstance().getConfig(context, masterPermission);
        return !TextUtils.isEmpty(configStr) && flagOn.equals(configStr);
    }
    public static boolean isOpenAccountPermission(Context context) {
        String configStr = OnlineConfig.getInstance().getConfig(context, openAccountPermission);
        return !TextUtils.isEmpty(configStr) && flagOn.equals(configStr);
    }

    /**
     * Reads the first of two separate origin id keys; getWechatAppOriginId1 reads the one ending
     * in "_1".
     */
    public static String getWechatAppOriginId(Context context){
        return OnlineConfig.getInstance().getConfig(context, wechatAppOriginId);
    }

    public static String getWechatAppOriginId1(Context context){
        return OnlineConfig.getInstance().getConfig(context, wechatAppOriginId1);
    }
}
