/*
 * Realm-stored trading-time record that Gson fills from the JSON keys Duration, Pre and Timezone,
 * keeping the durations as RealmInt wrappers.
 */
package com.quarinex.Contract.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TradeTime extends RealmObject {
    @SerializedName("Duration")
    private RealmList<RealmInt> duration;
    /**
     * Without a SerializedName, Gson maps this field by its own name, so the JSON key is Pre.
     */
    private int Pre;
    @SerializedName("Timezone")
    private int timezone;

    public TradeTime() {

    }

    /**
     * Unwraps the duration list into a plain int array in the same order; duration must be
     * non-null or this throws NullPointerException.
     */
    public int[] getFormatDuration() {
        int[] tmp = new int[getDuration().size()];
        for (int i = 0; i < getDuration().size(); i++) {
            tmp[i] = getDuration().get(i).getValue();
        }
        return tmp;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public int getPre() {
        return Pre;
    }

    public void setPre(int pre) {
        Pre = pre;
    }

    public RealmList<RealmInt> getDuration() {
        return duration;
    }

    public void setDuration(RealmList<RealmInt> duration) {
        this.duration = duration;
    }
}
