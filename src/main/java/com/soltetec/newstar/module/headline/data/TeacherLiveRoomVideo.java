package com.soltetec.newstar.module.headline.data;

public class TeacherLiveRoomVideo {

    /**
     * A missing videoActive reads as 0, which counts as not live.
     */
    public static final int VIDEO_ACTIVE_LIVING = 1;
    // 是否正在直播中 1 直播中 其它 非直播中
    public int videoActive;
}
