package com.soltetec.newstar.module.live.support.http.data;

/**
 * A question to the teacher: status 0 asked, 1 answered. createTime is set by the list from the
 * time that orders it.
 */
public class QuestionListItemInfo {
    public int id;
    public int status;
    public String question;
    public String answer;
    public long askTime;
    public long answerTime;
    public long createTime;
    public String teacherName;
    public String teacherRealName;
    public String teacherPhoto;
}
