package com.soltetec.newstar.module.headline.data;

/** The audio address of one course news item (getCourseNewsDetail). */
public class VoiceBeanGetById {
    public String url;
}
