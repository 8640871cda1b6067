/*
 * Drives the landscape comment list: subscribes to a live room's message stream, filters incoming
 * and deleted comments and forwards them to the CommentView, loads pages of earlier comments over
 * HTTP, and posts the user's own comments. The current user's messages are dropped at the
 * subscription because sendComment already shows them locally, and repeats are dropped by sequence
 * number. The unread counter grows only while the view is away from the bottom. historyMode picks
 * the repository call loadComments uses, and switching it reloads from the newest end.
 */
package com.soltetec.newstar.module.live.comments;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.ytxemotionkeyboard.util.StringUtils;
import com.quarinex.appframework.BasePresenter;
import com.soltetec.newstar.module.live.LiveRepository;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.ToastUtil;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;
import com.soltetec.newstar.module.live.support.mqtt.LiveConnectionApi;
import com.soltetec.newstar.module.live.support.mqtt.LiveRoomMessageListener;
import com.soltetec.newstar.module.live.support.mqtt.LiveSubscription;

import java.util.HashSet;
import java.util.List;

public class HorCommentsPresenter extends BasePresenter<LiveRepository, CommentView> {

    private LiveSubscription roomSubscription;
    private LiveSubscription questionSubscription;
    private HttpResultObserver requestDisposable;
    private int unreadCount = 0;
    private boolean historyMode = false;
    private HashSet<Long> receivedSequenceNos = new HashSet<>();

    public HorCommentsPresenter(LiveRepository model, CommentView view) {
        super(model, view);
    }

    /**
     * Cancels any earlier room subscription before replacing it, so repeated calls leave one
     * listener; the topic joins roomId and periodNo with an underscore, for example room 12 and
     * period 3 give 12_3.
     */
    public void subscribeRoom(String roomId, String periodNo) {
        if(roomSubscription != null){
            roomSubscription.unSubscribe();
        }
        roomSubscription = LiveConnectionApi.subscribeLiveRoom(roomId + "_" + periodNo, roomId,
                AppRouterHelper.getInstance().getUserName(), new LiveRoomMessageListener() {
                    @Override
                    protected void onMessage(NewLiveComment newComment) {
                        super.onMessage(newComment);
                        // Messages whose creator equals the current user name stop here, since
                        // sendComment has already put that comment into the view.
                        if(newComment.getCreateUser().equals(AppRouterHelper.getInstance().getUserName())){
                            return;
                        }
                        HorCommentsPresenter.this.onCommentReceived(newComment);
                    }

                    @Override
                    protected void onDelMessage(NewLiveComment newComment) {
                        super.onDelMessage(newComment);
                        HorCommentsPresenter.this.onCommentDeleted(newComment);
                    }
                });
    }

    // 跳过语音消息和重复的消息
    private void onCommentReceived(NewLiveComment newComment) {
        if(newComment.getMessageType().equals(NewLiveComment.Companion.getTYPE_VOICE())){
            return;
        }
        if(receivedSequenceNos.contains(newComment.getSequenceNo())){
            return;
        }
        // Sequence numbers are only ever added, so a comment delivered again later in the
        // presenter's life is still skipped.
        receivedSequenceNos.add(newComment.getSequenceNo());
        view.onCommentReceived(newComment);
        increaseUnread(1);
    }

    private void onCommentDeleted(NewLiveComment newComment) {
        view.onCommentDeleted(newComment);
    }

    public void subscribeQuestions(String roomId) {
        if(questionSubscription != null){
            questionSubscription.unSubscribe();
        }
        questionSubscription = LiveConnectionApi
                .subscribeQuestionAnswer(roomId, AppRouterHelper.getInstance().getUserName(),
                        new LiveRoomMessageListener() {
                            @Override
                            protected void onQuestionAnswer(QuestionListItemInfo questionAnswer) {
                                super.onQuestionAnswer(questionAnswer);
                                view.onQuestionAnswer2(questionAnswer);
                            }
                        });

    }

    public void unsubscribeQuestions() {
        if(questionSubscription != null){
            questionSubscription.unSubscribe();
        }
    }

    /**
     * Adds delta only when the view is away from the bottom, but shows the tip whenever the
     * running count is nonzero. Example: count 2, view at bottom, delta 1 leaves 2 and still shows
     * the tip.
     */
    private void increaseUnread(int delta) {
        if (!view.isScrolledToBottom()) {
            unreadCount += delta;
        }
        if (unreadCount == 0) return;
        view.showUnreadTip();
    }

    public void clearUnread() {
        this.unreadCount = 0;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * sequenceNo is the paging anchor: Integer.MAX_VALUE asks for the newest page, and the
     * adapter's first sequence number asks for older ones. Either source delivers its list to
     * onCommentsLoaded.
     */
    public void loadComments(String roomId, long sequenceNo) {
        if (view.isLoadingMore()) {
            return;
        }
        if (historyMode) {
            // History mode asks getTeacherPoints2 instead of getRoomMessages; both results are
            // cast from a raw list.
            model.getTeacherPoints2(roomId, sequenceNo)
                    .subscribe(new HttpResultObserver() {
                        @Override
                        protected void onSuccess(Object data) {
                            handleComments((List)data);
                        }

                        protected void handleComments(List<NewLiveComment> result) {
                            view.onCommentsLoaded(result);
                        }

                        @Override
                        protected void onFailed(RetrofitException error) {
                            super.onError(error);
                        }
                    });
        } else {
            model.getRoomMessages(roomId, sequenceNo)
                    .subscribe(new HttpResultObserver() {
                        @Override
                        public void onSuccess(Object data) {
                            handleComments((List) data);
                        }

                        public void handleComments(List<NewLiveComment> result) {
                            view.onCommentsLoaded(result);
                        }

                        @Override
                        public void onFailed(RetrofitException error) {
                            super.onError(error);
                        }
                    });
        }
    }

    /**
     * Reloads only when the mode actually changes, starting again from Integer.MAX_VALUE so the
     * view gets the other source's newest page.
     */
    public void setHistoryMode(String roomId, boolean mode) {
        if (historyMode != mode) {
            historyMode = mode;
            loadComments(roomId, Integer.MAX_VALUE);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the room subscription is cancelled here; the question subscription is released
        // through unsubscribeQuestions.
        super.onDestroyView();
        if(roomSubscription != null){
            roomSubscription.unSubscribe();
        }
    }

    public void sendComment(String roomId, String comment) {
        // The network send and the local copy are independent: the comment is shown at once below,
        // and a reply with a nonzero code only produces a toast, with a fixed fallback text when
        // the server message is empty.
        model.sendMessage2(roomId,comment).subscribe(new HttpResultObserver(){
            @Override
            public void onSuccess(Object data) {
                handleResult((Result<String>)data);
            }

            public void handleResult(Result<String> result) {
                if(result.code != 0){
                    ToastUtil.showToast(view.getContext(), StringUtils.isEmpty(result.message) ? "系统升级中，暂时无法发言" : result.message);
                }
            }
        });
        // The local copy takes the current user, clock time and text type, is stored in
        // CommentCache so the fragment can append it after a configuration change, then goes to
        // the view.
        NewLiveComment newComment = new NewLiveComment();
        newComment.setTime(System.currentTimeMillis());
        newComment.setCreateUser(AppRouterHelper.getInstance().getUserName());
        newComment.setContent(comment);
        newComment.setMessageType(NewLiveComment.Companion.getTYPE_TEXT());
        newComment.setUserAvatar(AppRouterHelper.getInstance().getAvatar());
        newComment.setUserName("我");
        CommentCache.getInstance().addComment(newComment);
        view.onCommentReceived(newComment);
    }

    /**
     * Hides the keyboard and unread tip when the presenter goes inactive; activate shows the tip
     * again if the unread count is still above zero.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        view.hideKeyboard();
        view.onDeactivated();
        hideUnreadTip();
    }

    private void hideUnreadTip() {
        view.hideUnreadTip();
    }

    @Override
    public void activate() {
        super.activate();
        refreshUnreadBadge();
    }

    private void refreshUnreadBadge() {
        if (getUnreadCount() > 0) {
            view.showUnreadTip();
        }
    }

    private void disposeRequest(HttpResultObserver disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
