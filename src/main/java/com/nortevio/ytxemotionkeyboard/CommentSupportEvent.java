package com.nortevio.ytxemotionkeyboard;

/**
 * A like on the content behind a comment input: type 1 is a like, count its new total, likeState
 * 1 liked and 0 not.
 */
public class CommentSupportEvent {
    public int type;
    public String count;
    public int likeState;

    public CommentSupportEvent(int type, String count, int likeState) {
        this.type = type;
        this.count = count;
        this.likeState = likeState;
    }
}
