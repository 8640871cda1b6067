package com.soltetec.newstar.module.live.support.http.data;

/**
 * A past period of a room, with the recording it left (video empty where there is none).
 */
public class NewPreviousVideo {
    public String periodNo;
    public String title;
    public String img;
    public String video;
    public long startTime;
    public NewRoomVideo roomVideo;

    public String getPeriodNo() {
        return periodNo;
    }

    public String getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public NewRoomVideo getRoomVideo() {
        return roomVideo;
    }
}
