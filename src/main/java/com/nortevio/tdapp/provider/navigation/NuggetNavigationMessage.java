/*
 * A Parcelable carrier for a navigation type and its string parameters, put in an intent extra
 * keyed by the class's simple name. The type travels as its enum ordinal, with -1 for null, and
 * params as a serialized HashMap, so the reading constructor must read in the same order
 * writeToParcel writes.
 */
package com.nortevio.tdapp.provider.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 页面跳转消息
 */
public class NuggetNavigationMessage implements Parcelable{
    /*页面跳转路径*/
    public NuggetNavigationType navigationType;
    /*跳转页面需要的参数*/
    public HashMap<String, String> params;

    public NuggetNavigationMessage(){
    }

    protected NuggetNavigationMessage(Parcel in) {
        int tmpType = in.readInt();
        this.navigationType = tmpType == -1 ? null : NuggetNavigationType.values()[tmpType] ;
        this.params = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.navigationType == null ? -1 : this.navigationType.ordinal());
        dest.writeSerializable(this.params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the type's numeric id, for example 3015 for CONTRACT_DETAIL, and 0 when no type is
     * set.
     */
    public int getTypeId() {
        return this.navigationType == null ? 0 : this.navigationType.getId();
    }

    public static final Creator<NuggetNavigationMessage> CREATOR = new Creator<NuggetNavigationMessage>() {
        @Override
        public NuggetNavigationMessage createFromParcel(Parcel source) {
            return new NuggetNavigationMessage(source);
        }

        @Override
        public NuggetNavigationMessage[] newArray(int size) {
            return new NuggetNavigationMessage[size];
        }
    };
}
