package com.sina.ggt.httpprovider.data.me.message;

/**
 * An official account (a news column) in the message centre, or one article of its list: the
 * column's code, name and image, the article's title and cover, its time (epoch milliseconds as
 * text, also the paging cursor) and noRead, "1" when the user has read the column's latest.
 */
public class ApplicationListInfo {
    public String colCode;
    public String colName;
    public String image;
    public String title;
    public String backImage;
    public String showTime;
    public String noRead;
}
