/*
 * Gson-mapped response for a banner list: a top-level code and errorMessage wrap a Data block, and
 * its list holds BannerData entries. Each entry describes one banner's image, link, display
 * window, sort value and targeting lists such as channels and applicationIds. needCheckLogin is
 * the only logic here; it turns the string needLogin into a boolean.
 */
package com.soltetec.newstar.module.headline.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResult {

    @SerializedName("code")
    public int code;
    public String errorMessage;
    @SerializedName("data")
    public Data data;

    /**
     * One page of banners; totalNumber is read separately from list, and nothing here requires it
     * to equal list.size().
     */
    public static class Data {

        @SerializedName("totalNumber")
        public int totalNumber;
        @SerializedName("list")
        public List<BannerData> list;
    }

    public static class BannerData {

        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("image")
        public String image;
        @SerializedName("link")
        public String link;
        @SerializedName("whetherShow")
        public boolean whetherShow;
        @SerializedName("position")
        public String position;
        @SerializedName("popupFrequency")
        public String popupFrequency;
        @SerializedName("sort")
        public int sort;
        @SerializedName("needLogin")
        public String needLogin;
        @SerializedName("updateUser")
        public String updateUser;
        @SerializedName("createAt")
        public String createAt;
        @SerializedName("beginTime")
        public long beginTime;
        @SerializedName("endTime")
        public long endTime;
        @SerializedName("guideType")
        public String guideType;
        @SerializedName("guideContent")
        public String guideContent;
        @SerializedName("activityStatus")
        public String activityStatus;
        @SerializedName("shareDescription")
        public String shareDescription;
        @SerializedName("detailImage")
        public String detailImage;
        @SerializedName("buttonImage")
        public String buttonImage;
        @SerializedName("updateTime")
        public long updateTime;
        @SerializedName("userType")
        public String userType;
        @SerializedName("activityType")
        public String activityType;
        @SerializedName("hiddenStatus")
        public String hiddenStatus;
        @SerializedName("adviserLabelCodes")
        public List<String> adviserLabelCodes;
        @SerializedName("channels")
        public List<Integer> channels;
        @SerializedName("applicationIds")
        public List<Integer> applicationIds;
        @SerializedName("showPermissions")
        public List<Integer> showPermissions;

        /**
         * Any non-null needLogin other than the exact string "0" requires login. For example "1"
         * or "" gives true, while null or "0" gives false. " 0" with a space also gives true,
         * because equals compares exactly.
         */
        public boolean needCheckLogin() {
            return needLogin != null && !"0".equals(needLogin);
        }
    }
}
