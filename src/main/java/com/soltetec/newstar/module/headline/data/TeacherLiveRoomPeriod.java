/*
 * Period of a live room: cover image, name, number and a nested attribute holding a report begin
 * time string.
 */
package com.soltetec.newstar.module.headline.data;

public class TeacherLiveRoomPeriod {
    public String coverImage;
    public TeacherLiveRoomPeriodAttr attribute;
    public String periodName;
    public String periodNo;
}
