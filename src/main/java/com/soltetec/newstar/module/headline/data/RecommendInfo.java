/*
 * One recommended news item: counters, timestamps, text, an attribute block, an author, labels,
 * column beans and highlight fields. writeToParcel emits all 22 fields in a fixed order, and the
 * Parcel constructor consumes them in that same order. Nested objects are handled by
 * readParcelable for attribute, author and hightlightFields, and by the CREATORs of RecommendLabel
 * and RecommendColum for the two lists.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * News item that can cross a Parcel. attribute, author, the labels, the column beans and the
 * highlight fields are Parcelable themselves, which writeParcelable and writeTypedList require.
 */
public class RecommendInfo implements Parcelable {
    public RecommendAttr attribute;
    public RecommendAuthor author;
    /**
     * baseHitCount and hitCount, like basePraisesCount and praisesCount, are separate longs that
     * this class never combines.
     */
    public long baseHitCount;
    public long basePraisesCount;
    public List<String> columnCodes;
    public long hitCount;
    public String newsId;
    public String introduction;
    public long praisesCount;
    public long showTime;
    public long sortTimestamp;
    public long publishTime;
    public String source;
    public String title;
    public int topNum;
    public int isSupport;
    public int topStatus;
    public String content;

    public List<RecommendLabel> labels;
    public List<RecommendColum> columnBeans;
    public boolean isLoadedVideoUrl;

    //高亮字段
    public HightLightFields hightlightFields;


    public RecommendInfo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name before its data, which is why the
        // constructor passes a class loader to readParcelable; a null attribute reads back null.
        dest.writeParcelable(this.attribute, flags);
        dest.writeParcelable(this.author, flags);
        dest.writeLong(this.baseHitCount);
        dest.writeLong(this.basePraisesCount);
        dest.writeStringList(this.columnCodes);
        dest.writeLong(this.hitCount);
        dest.writeString(this.newsId);
        dest.writeString(this.introduction);
        dest.writeLong(this.praisesCount);
        dest.writeLong(this.showTime);
        dest.writeLong(this.sortTimestamp);
        dest.writeLong(this.publishTime);
        dest.writeString(this.source);
        dest.writeString(this.title);
        dest.writeInt(this.topNum);
        dest.writeInt(this.isSupport);
        dest.writeInt(this.topStatus);
        dest.writeString(this.content);
        dest.writeTypedList(this.labels);
        dest.writeTypedList(this.columnBeans);
        // The boolean travels as one byte, 1 for true and 0 for false, and the constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.isLoadedVideoUrl ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.hightlightFields, flags);
    }

    /**
     * Reads in the exact order used by writeToParcel. A new field must be added at the same
     * position in both methods, because an extra or missing read shifts every later value.
     */
    protected RecommendInfo(Parcel in) {
        this.attribute = in.readParcelable(RecommendAttr.class.getClassLoader());
        this.author = in.readParcelable(RecommendAuthor.class.getClassLoader());
        this.baseHitCount = in.readLong();
        this.basePraisesCount = in.readLong();
        this.columnCodes = in.createStringArrayList();
        this.hitCount = in.readLong();
        this.newsId = in.readString();
        this.introduction = in.readString();
        this.praisesCount = in.readLong();
        this.showTime = in.readLong();
        this.sortTimestamp = in.readLong();
        this.publishTime = in.readLong();
        this.source = in.readString();
        this.title = in.readString();
        this.topNum = in.readInt();
        this.isSupport = in.readInt();
        this.topStatus = in.readInt();
        this.content = in.readString();
        // createTypedArrayList rebuilds each entry through the element CREATOR and returns null
        // when writeTypedList was given a null list.
        this.labels = in.createTypedArrayList(RecommendLabel.CREATOR);
        this.columnBeans = in.createTypedArrayList(RecommendColum.CREATOR);
        this.isLoadedVideoUrl = in.readByte() != 0;
        this.hightlightFields = in.readParcelable(HightLightFields.class.getClassLoader());
    }

    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel source) {
            return new RecommendInfo(source);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };
}
