package com.soltetec.newstar.module.live.event;

import com.soltetec.newstar.module.live.support.http.data.NewRoomVideo;

/**
 * A previous video chosen to play in the room; position is the hash code of the room's activity,
 * so only that room plays it.
 */
public class RoomVideoEvent {
    public final int position;
    public final NewRoomVideo video;

    public RoomVideoEvent(int position, NewRoomVideo video) {
        this.position = position;
        this.video = video;
    }
}
