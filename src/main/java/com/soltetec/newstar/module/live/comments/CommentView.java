/*
 * Defines the calls a comment presenter makes on its screen: delivering loaded, received and
 * deleted comments, asking about loading and scroll position, and toggling the unread tip and
 * keyboard.
 */
package com.soltetec.newstar.module.live.comments;

import android.content.Context;

import com.nortevio.mvp.framework.view.MvpView;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;

import java.util.List;

public interface CommentView extends MvpView {
    void onCommentsLoaded(List<NewLiveComment> newComments);

    /**
     * Checked by loadComments, which skips a request while this reports true.
     */
    boolean isLoadingMore();

    void onCommentReceived(NewLiveComment newComment);

    void onCommentDeleted(NewLiveComment newComment);

    boolean isScrolledToBottom();

    void showUnreadTip();

    void hideUnreadTip();

    Context getContext();

    void onDeactivated();

    void hideKeyboard();

    void onQuestionAnswer2(QuestionListItemInfo questionAnswer);
}
