/*
 * Model of a contract's compass info: signal details for two periods, a remaining time, a topic,
 * and the hasCompass and authResult flags.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

import com.nortevio.tdapp.provider.data.INoproguard;
import com.google.gson.annotations.SerializedName;

public class CompassInfo implements INoproguard {
    /**
     * These values equal the CompassData field names min120 and min30, so they can name which
     * period's detail to read.
     */
    public static final String MIN120 = "min120";
    public static final String MIN30 = "min30";
    public CompassData data;
    public long remainTime;
    public boolean hasCompass;
    public String topic;
    public boolean authResult;

    public static class CompassData {
        public CompassDetail min30;
        public CompassDetail min120;
    }

    /**
     * Every value, including Value and Time, is kept as a String under its capitalized JSON key.
     */
    public static class CompassDetail {
        public long id;
        @SerializedName("ShortP")
        public String shortP;
        @SerializedName("LongP")
        public String longP;
        @SerializedName("Value")
        public String value;
        @SerializedName("Period")
        public String period;
        @SerializedName("ListId")
        public String listId;
        @SerializedName("Market")
        public String market;
        @SerializedName("Time")
        public String time;
    }
}
