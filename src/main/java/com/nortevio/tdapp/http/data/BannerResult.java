/*
 * Gson model for a banner list response. It holds a status code and an error message around a data
 * block. The data block carries a total count and the banner entries, each with display, timing,
 * targeting and link fields.
 */
package com.nortevio.tdapp.http.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResult {

    /**
     * Mapped from the JSON key "data"; code and errorMessage map by their field names.
     */
    @SerializedName("data")
    public Data data;
    public int code;
    public String errorMessage;

    public static class Data {
        /**
         * Read as given and not checked against the size of list.
         */
        public int totalNumber;
        @SerializedName("list")
        public List<BannerData> list;

    }

    public static class BannerData {

        public String guideType;
        public String updateUser;
        public String shareDescription;
        public String buttonImage;
        public String userType;
        public String activityStatus;
        public List<String> adviserLabelCodes;
        public String hiddenStatus;
        public String createAt;
        public String guideContent;
        public String needLogin;
        public String position;
        public long updateTime;
        public String title;
        public long beginTime;
        public boolean whetherShow;
        public int id;
        public String activityType;
        public String link;
        public String image;
        public String detailImage;
        public int sort;
        public long endTime;
        public String popupFrequency;
        public List<Integer> channels;
        public List<Integer> showPermissions;
        public List<Integer> applicationIds;
        /**
         * Any needLogin value other than the string "0", including null, means login is required.
         */
        public boolean needCheckLogin() {
            return !"0".equals(needLogin);
        }
    }

}
