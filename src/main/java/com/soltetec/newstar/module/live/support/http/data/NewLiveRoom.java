package com.soltetec.newstar.module.live.support.http.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A live room in its current period. A video room has a room video (a live stream, or a
 * recording between broadcasts); a text room has none. It travels between screens as its JSON.
 */
public class NewLiveRoom implements Parcelable {
    private String roomId;
    private String periodNo;
    private String title;
    public String introduction;
    private String periodCover;
    /** 1 while the room broadcasts, 0 when it has ended. */
    private int livingState;
    /** What the period plays: changes when the room's video changes. */
    private String video;
    private NewRoomVideo roomVideo;

    public String getRoomId() {
        return roomId;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public String getTitle() {
        return title;
    }

    public String getPeriodCover() {
        return periodCover;
    }

    public String getVideo() {
        return video == null ? "" : video;
    }

    public NewRoomVideo getRoomVideo() {
        return roomVideo;
    }

    public boolean isLivingState() {
        return livingState == 1;
    }

    /** A room with video: the video room, not the text one. */
    public boolean isVideoLive() {
        return roomVideo != null;
    }

    /** A video room playing a recording between broadcasts, which has no live chat. */
    public boolean isTextLive() {
        return roomVideo != null && roomVideo.isTextLive();
    }

    /** Broadcasting live video now. */
    public boolean isVideoActive() {
        return isLivingState() && isVideoLive() && !isTextLive();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<NewLiveRoom> CREATOR = new Creator<NewLiveRoom>() {
        @Override
        public NewLiveRoom createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), NewLiveRoom.class);
        }

        @Override
        public NewLiveRoom[] newArray(int size) {
            return new NewLiveRoom[size];
        }
    };
}
