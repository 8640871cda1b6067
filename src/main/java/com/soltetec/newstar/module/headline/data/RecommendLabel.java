/*
 * Parcelable label holding one name string, written by writeToParcel and read back by the Parcel
 * constructor.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendLabel implements Parcelable {

    public String name;

    public RecommendLabel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    protected RecommendLabel(Parcel in) {
        this.name = in.readString();
    }

    /**
     * RecommendInfo's createTypedArrayList uses this creator to rebuild each entry of its labels
     * list.
     */
    public static final Creator<RecommendLabel> CREATOR = new Creator<RecommendLabel>() {
        @Override
        public RecommendLabel createFromParcel(Parcel source) {
            return new RecommendLabel(source);
        }

        @Override
        public RecommendLabel[] newArray(int size) {
            return new RecommendLabel[size];
        }
    };
}
