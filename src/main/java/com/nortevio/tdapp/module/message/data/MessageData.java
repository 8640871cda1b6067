/*
 * Holds one page of articles from the server, plus the total count. Each message has null-tolerant
 * accessors over its nested creator, category list and content, so list rows can read them without
 * their own null checks.
 */
package com.nortevio.tdapp.module.message.data;

import com.nortevio.tdapp.provider.data.INoproguard;

import java.util.List;

public class MessageData implements INoproguard {
    /**
     * May be null or empty; MessageListPresenter handles both the same way as an empty page.
     */
    public List<Message> articleList;
    /**
     * MessageListPresenter compares this with its page size of 15: a total of 12 ends load-more,
     * while a total of 40 leaves it enabled for later pages.
     */
    public int totalNumber;

    public static class Message implements INoproguard{
        public long id;
        public String title = "";
        public String description;
        public String link;
        public long publishTime;
        public int authorId;
        public long clickNum;
        public boolean shareDisable;
        public String comment;
        public String commentFrom;
        public String cover = "";
        public List<String> tags;
        private List<MessageTab> categories;
        private Creator creator;
        public String videoView = "";
        /**
         * Server flag read by isTop(); only the value 1 counts as pinned, so 0 or 2 both give
         * false.
         */
        private int isTop;
        public String content;
        public String videoUrl;
        /**
         * Lazily filled cache of the first non-null entry in categories; getMessageTab sets it and
         * it is not part of the server data.
         */
        private MessageTab tab;

        public boolean isTop() {
            return isTop == 1;
        }

        /**
         * Returns null when categories is null or empty, before the cache is consulted. Otherwise
         * it returns the cached tab, or scans for the first non-null entry and stores it; [null,
         * A, B] yields A. If every entry is null, tab stays null and the scan repeats on each
         * call.
         */
        public MessageTab getMessageTab(){
            if (categories == null || categories.isEmpty()){
                return null;
            }
            if (tab != null){
                return tab;
            }
            for (MessageTab iTab : categories) {
                if (iTab != null) {
                    tab = iTab;
                    break;
                }
            }
            return tab;
        }

        /**
         * Gives an empty string only when creator is absent; a present creator's nickname is
         * returned as it is.
         */
        public String getAuthorName() {
            if (creator == null) {
                return "";
            }
            return creator.nickname;
        }

        /**
         * Unlike getAuthorName, this returns null rather than an empty string when creator is
         * absent, so callers must handle null.
         */
        public String getAuthorImg() {
            if (creator == null) {
                return null;
            }
            return creator.avatarUrl;
        }

        /**
         * Never returns null: a missing content becomes an empty string.
         */
        public String getContent(){
            if (content == null){
                return "";
            }

            return content;
        }

        public static class Creator implements INoproguard {
            public String nickname;
            public String avatarUrl;
        }
    }
}
