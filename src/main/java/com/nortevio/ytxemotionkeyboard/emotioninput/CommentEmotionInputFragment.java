/*
 * Comment-mode variant: its icon row stays in the bottom container, and collapsing the input shows
 * the comment/like/share row instead of the send bar and drops focus.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.view.View;

public class CommentEmotionInputFragment extends EmotionInputFragment {

    @Override
    protected void moveIconToTop() {
        commentIconLayout.setVisibility(View.VISIBLE);
        sendContainer.setVisibility(View.GONE);
        clearEditFocus();
    }

    @Override
    protected void moveIconToBottom() {
        sendContainer.setVisibility(View.VISIBLE);
        commentIconLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean isCommentMode() {
        return true;
    }
}
