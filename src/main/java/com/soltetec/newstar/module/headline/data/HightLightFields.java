/*
 * Parcelable holder of highlighted text for content, description and title, each a list of
 * strings, parcelled in that order.
 */
package com.soltetec.newstar.module.headline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HightLightFields implements Parcelable {
    public List<String> content;
    public List<String> description;
    public List<String> title;

    /**
     * Returns the first highlighted title; when title is null or empty it returns "", so a missing
     * list never surfaces as null here.
     */
    public String getHightLightTitleString() {
        if (title != null && title.size() > 0) {
            return title.get(0);
        }
        return "";
    }

    public HightLightFields() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.content);
        dest.writeStringList(this.description);
        dest.writeStringList(this.title);
    }

    /**
     * Reads the three lists in the order writeToParcel wrote them; a list written as null comes
     * back null.
     */
    protected HightLightFields(Parcel in) {
        this.content = in.createStringArrayList();
        this.description = in.createStringArrayList();
        this.title = in.createStringArrayList();
    }

    public static final Creator<HightLightFields> CREATOR = new Creator<HightLightFields>() {
        @Override
        public HightLightFields createFromParcel(Parcel source) {
            return new HightLightFields(source);
        }

        @Override
        public HightLightFields[] newArray(int size) {
            return new HightLightFields[size];
        }
    };
}
