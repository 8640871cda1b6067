/*
 * Support, review and share counts for a video detail, plus a nested NewsBean carrying content and
 * isSupport.
 */
package com.soltetec.newstar.module.headline.data;

public class VideoDetailLikeInfo {
    public int supportCount;
    public int reviewCount;
    public int shareCount;
    public NewsBean newsBean;

    public static class NewsBean {
        public String content;
        public int isSupport;
    }
}
