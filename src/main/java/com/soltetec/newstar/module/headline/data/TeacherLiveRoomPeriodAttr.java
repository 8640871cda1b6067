/*
 * Holds only reportBeginTime, kept as a string that is not parsed here.
 */
package com.soltetec.newstar.module.headline.data;

public class TeacherLiveRoomPeriodAttr {

    public String reportBeginTime;
}
