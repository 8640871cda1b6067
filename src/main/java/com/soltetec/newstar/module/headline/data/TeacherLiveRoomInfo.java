/*
 * Live room record linking a company id, room number and room name to its period and video beans.
 */
package com.soltetec.newstar.module.headline.data;

public class TeacherLiveRoomInfo {

    public int companyId;
    public TeacherLiveRoomPeriod periodBean;
    public String roomNo;
    public String roomName;
    public TeacherLiveRoomVideo roomVideoBean;
}
