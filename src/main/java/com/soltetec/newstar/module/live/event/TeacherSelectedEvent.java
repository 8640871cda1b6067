package com.soltetec.newstar.module.live.event;

/**
 * The teacher of the room, by teacher number, once the room's teachers are known.
 */
public class TeacherSelectedEvent {
    public final String teacherNo;

    public TeacherSelectedEvent(String teacherNo) {
        this.teacherNo = teacherNo;
    }
}
