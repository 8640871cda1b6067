/*
 * Holds one update-check answer (app id, version name, description, version code, force flag and
 * download URL) and carries it inside an Intent as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, so adding a field means changing both
 * together.
 */
package com.nortevio.updateapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UpdateAppResult implements Parcelable {
    public String appId;
    public String versionId;
    public String description;
    public long versionCode;
    public boolean forceUpdate;
    public String url;

    public String getUrl() {
        return url;
    }

    public boolean hasUrl() {
        // A URL made only of whitespace counts as absent, and callers then treat the result as
        // offering no update.
        return url != null && !TextUtils.isEmpty(url.trim());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeLong(this.versionCode);
        // The boolean is stored as one byte, 1 for true; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.appId);
        dest.writeString(this.versionId);
    }

    public UpdateAppResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: description, versionCode,
     * forceUpdate, url, appId, versionId.
     */
    protected UpdateAppResult(Parcel in) {
        this.description = in.readString();
        this.versionCode = in.readLong();
        this.forceUpdate = in.readByte() != 0;
        this.url = in.readString();
        this.appId = in.readString();
        this.versionId = in.readString();
    }

    public static final Parcelable.Creator<UpdateAppResult> CREATOR = new Parcelable.Creator<UpdateAppResult>() {
        @Override
        public UpdateAppResult createFromParcel(Parcel source) {
            return new UpdateAppResult(source);
        }

        @Override
        public UpdateAppResult[] newArray(int size) {
            return new UpdateAppResult[size];
        }
    };
}
