/*
 * Parcelable author profile made of identity strings, an int status, an int array functionTypeList
 * and businessType. writeToParcel and the Parcel constructor walk the fields in the same order.
 * The array is written with writeIntArray and rebuilt with createIntArray.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendAuthor implements Parcelable {
    /**
     * Named int codes 1, 2 and 3; nothing in this class compares against them.
     */
    public static final int FUNCTION_TYPE_ALL = 1;
    public static final int FUNCTION_TYPE_VIDEO = 2;
    public static final int FUNCTION_TYPE_LIVE = 3;

    public String groupCode;
    public String id;
    public String introduction;
    public String logo;
    public String name;
    public String realName;
    public int status;
    public int[] functionTypeList;
    public String businessType;

    public RecommendAuthor() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupCode);
        dest.writeString(this.id);
        dest.writeString(this.introduction);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.realName);
        dest.writeInt(this.status);
        // writeIntArray records the length first, and a null array is written so that
        // createIntArray returns null on the other side.
        dest.writeIntArray(this.functionTypeList);
        dest.writeString(this.businessType);
    }

    protected RecommendAuthor(Parcel in) {
        this.groupCode = in.readString();
        this.id = in.readString();
        this.introduction = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
        this.realName = in.readString();
        // status is the only primitive among the strings, so it is read with readInt at this exact
        // position; a readString here would misalign every later field.
        this.status = in.readInt();
        this.functionTypeList = in.createIntArray();
        this.businessType = in.readString();
    }

    public static final Creator<RecommendAuthor> CREATOR = new Creator<RecommendAuthor>() {
        @Override
        public RecommendAuthor createFromParcel(Parcel source) {
            return new RecommendAuthor(source);
        }

        @Override
        public RecommendAuthor[] newArray(int size) {
            return new RecommendAuthor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
