/*
 * Holds a real-time news list together with its filter tags and two share-ad strings.
 */
package com.soltetec.newstar.module.headline.data;

import java.util.List;

public class HeadlineRealTime {

    public String share_ad;
    public String share_ad_big;

    public List<RealTimeNews> data;

    public List<HeadlineRealTimeTag> tag;
}
