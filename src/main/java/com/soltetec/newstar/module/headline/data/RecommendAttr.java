/*
 * Parcelable set of ten string attributes attached to a recommended item, such as video source,
 * image URLs, duration and a stock list kept as one string. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order. That shared order is the only thing tying
 * the two methods together.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendAttr implements Parcelable {
    /**
     * A constant for comparing against a type string; nothing in this class reads it.
     */
    public static final String VIDEO_TYPE_NORMAL = "1";

    public String videoSource;
    public String dataType;
    public String circleNewsId;
    public String articleVideo;
    public String imageUrl;
    public String wenzhangpeitu;//文章配图
    public String videoDuration;
    public String bgImageUrl;
    public String listImageUrl;
    /**
     * Kept as a single String, so whoever reads it must parse any list structure themselves.
     */
    public String stockList;

    public RecommendAttr() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoSource);
        dest.writeString(this.dataType);
        dest.writeString(this.circleNewsId);
        dest.writeString(this.articleVideo);
        dest.writeString(this.imageUrl);
        dest.writeString(this.wenzhangpeitu);
        dest.writeString(this.videoDuration);
        dest.writeString(this.bgImageUrl);
        dest.writeString(this.listImageUrl);
        dest.writeString(this.stockList);
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them. Adding a field to one
     * method but not the other shifts every later string into the wrong field, and because all ten
     * fields are strings, no error is raised.
     */
    protected RecommendAttr(Parcel in) {
        this.videoSource = in.readString();
        this.dataType = in.readString();
        this.circleNewsId = in.readString();
        this.articleVideo = in.readString();
        this.imageUrl = in.readString();
        this.wenzhangpeitu = in.readString();
        this.videoDuration = in.readString();
        this.bgImageUrl = in.readString();
        this.listImageUrl = in.readString();
        this.stockList = in.readString();
    }

    public static final Creator<RecommendAttr> CREATOR = new Creator<RecommendAttr>() {
        @Override
        public RecommendAttr createFromParcel(Parcel source) {
            return new RecommendAttr(source);
        }

        @Override
        public RecommendAttr[] newArray(int size) {
            return new RecommendAttr[size];
        }
    };
}
