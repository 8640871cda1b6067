/*
 * Holds one campaign entry, typed by activityType as a popup or a homepage banner, whose getLink
 * prefers the detail image over the plain link.
 */
package com.nortevio.tdapp.module.home.data;

import android.text.TextUtils;

import com.nortevio.tdapp.provider.data.INoproguard;

public class ActivityData implements INoproguard {

    public static final String ACTIVITY_TYPE_POPUP = "POPUP";
    public static final String ACTIVITY_TYPE_HOMEPAGE_BANNER = "HOMEPAGE_BANNER";

    public long id;
    public String activityType;
    public int popupFrequency;
    public String title;
    public String image;
    private String detailImage;
    private String link;
    public long beginTime;
    public long endTime;
    public String shareDescription;


    /**
     * Returns detailImage whenever it is non-empty. link is used only when detailImage is null or
     * empty.
     */
    public String getLink() {
        if (!TextUtils.isEmpty(detailImage)) {
            return detailImage;
        }
        return link;
    }
}
