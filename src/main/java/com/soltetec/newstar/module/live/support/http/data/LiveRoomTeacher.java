/*
 * Holds a room teacher's number, name and photo, readable only through getters; no field has a
 * setter.
 */
package com.soltetec.newstar.module.live.support.http.data;

/**
 * A teacher of a room.
 */
public class LiveRoomTeacher {
    private String teacherNo;
    private String teacherName;
    private String teacherPhoto;

    public String getTeacherNo() {
        return teacherNo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }
}
