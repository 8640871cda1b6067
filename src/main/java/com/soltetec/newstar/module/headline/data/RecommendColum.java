/*
 * Parcelable column descriptor of six strings (name, code, image, introduction, backImage,
 * category). writeToParcel writes them in declaration order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendColum implements Parcelable {

    public String name;
    public String code;
    public String image;
    public String introduction;
    public String backImage;
    public String category;

    public RecommendColum() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.image);
        dest.writeString(this.introduction);
        dest.writeString(this.backImage);
        dest.writeString(this.category);
    }

    /**
     * All six fields are strings, so reading them in a different order would not fail at runtime
     * but would silently swap values.
     */
    protected RecommendColum(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.image = in.readString();
        this.introduction = in.readString();
        this.backImage = in.readString();
        this.category = in.readString();
    }

    /**
     * RecommendInfo rebuilds its columnBeans list through this creator.
     */
    public static final Creator<RecommendColum> CREATOR = new Creator<RecommendColum>() {
        @Override
        public RecommendColum createFromParcel(Parcel source) {
            return new RecommendColum(source);
        }

        @Override
        public RecommendColum[] newArray(int size) {
            return new RecommendColum[size];
        }
    };
}
