/*
 * Keeps one shared comment draft and a list of locally sent comments in a single eagerly created
 * instance, so the text and the comments outlive any one screen that uses them.
 */
package com.soltetec.newstar.module.live.comments;

import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论和草稿的临时存储
 */
public class CommentCache {
    private static CommentCache INSTANCE = new CommentCache();

    private String draft = "";
    private List<NewLiveComment> comments = new ArrayList<>();

    private CommentCache() {
    }

    public static CommentCache getInstance() {
        return INSTANCE;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getDraft() {
        return draft;
    }

    public void clearDraft() {
        draft = "";
    }

    public void addComment(NewLiveComment comment) {
        this.comments.add(comment);
    }

    public List<NewLiveComment> getComments() {
        // Returns a shallow copy, so adding or clearing afterwards does not change a list a caller
        // already holds.
        return new ArrayList<>(comments);
    }

    public void clearComments() {
        this.comments.clear();
    }
}
