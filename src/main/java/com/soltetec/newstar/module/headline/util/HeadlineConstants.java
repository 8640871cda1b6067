/*
 * Holds shared constants for the headline module: item type and state names, channel and feed
 * tags, two package names, a default size, and the keys and values for sort order and direction.
 */
package com.soltetec.newstar.module.headline.util;

public class HeadlineConstants {


    public static final long DURATION_MS = 400;
    public static final String NOW_TYPE = "NOW";
    public static final String BANNER_TYPE = "BANNER";

    public static final String SHOWN_STATE = "SHOWN";

    public static final String ZX_BANNER_TAG = "tthj.zx.banner";
    public static final String BANNER_NAVIGATION = "banner.navigation";
    public static final String EXCLUSIVE_TAG = "exclusive";
    public static final String OPTIONAL_TAG = "optional";
    public static final String DISCOVERY_TAG = "discovery";
    public static final String NEWS_TAG = "htz.news";
    /**
     * Holds the same text as NEWS_TAG, so any string equal to one of the two is equal to the other
     * as well.
     */
    public static final String NEWS_FEED_TAG = "htz.news";

    public static final String HK_STOCK_TAG = "hk.stock";
    public static final String US_STOCK_TAG = "us.stock";

    public static final String ROLLING_24H_TAG = "7_24";
    public static final String SPECIAL_PAGE_TAG = "special.page";


    //PackageName
    public static final String VENUS_PACKAGE = "com.soltetec.venus";
    public static final String SINA_GGT_PACKAGE = "com.sina.ggt";

    // 专题
    public static final String SPECIAL_TOPIC = "xlgg.special";

    public static final Integer DEFAULT_SIZE = 5;

    /**
     * DIRECTION_KEY and SORT_KEY are key names. DESC_ORDER, ASC_ORDER and DIRECTION_DOWN are the
     * values defined here to go with them, and DIRECTION_DOWN is the only direction value.
     */
    public static final String DIRECTION_KEY = "direction";
    public static final String SORT_KEY = "sort";
    public static final String DESC_ORDER = "DESC";
    public static final String ASC_ORDER = "ASC";
    public static final String DIRECTION_DOWN = "DOWN";


}
