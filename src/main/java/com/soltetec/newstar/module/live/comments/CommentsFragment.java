/*
 * Reads the room from its arguments and asks the presenter to subscribe to the room's live
 * messages and load a first page. The presenter's CommentView callbacks are then shown in a
 * CommentAdapter list. Older pages are requested by sequence number: the first request passes
 * Integer.MAX_VALUE and later ones pass the adapter's first sequence number. loadingMore holds
 * back repeated scroll-triggered requests. The emoji keyboard lives in a child fragment; through
 * InputCallback it sends text via the presenter and keeps the draft in CommentCache. The EventBus
 * registration lasts from onViewCreated to onDestroyView.
 */
package com.soltetec.newstar.module.live.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.ytxemotionkeyboard.callback.InputCallback;
import com.nortevio.ytxemotionkeyboard.emotioninput.EmotionInputFragment;
import com.nortevio.ytxemotionkeyboard.emotioninput.EmotionManager;
import com.sina.ggt.widget.ProgressContent;
import com.soltetec.newstar.module.live.LiveBaseFragment;
import com.soltetec.newstar.module.live.LiveRepository;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.event.CommentsVisibleEvent;
import com.soltetec.newstar.module.live.event.TeacherSelectedEvent;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;
import com.soltetec.newstar.module.live.support.picture.MultiPictureDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait chat of a room: the room's messages, newest at the bottom (a pull at the top loads
 * older ones), new ones as they come over the live channel, an unread tip while the list is
 * scrolled up, and the input bar with its emoji keyboard (sending needs a signed-in user).
 */
public class CommentsFragment extends LiveBaseFragment implements InputCallback, CommentView, CommentAdapter.OnCommentClickListener {
    private static final String KEY_LIVE_DATA = "live_data";

    private NewLiveRoom liveRoom;
    private RecyclerView comments;
    private ProgressContent progressContent;
    private TextView unreadTip;
    private CommentAdapter adapter;
    private EmotionManager keyboard;
    /**
     * This is true from a scroll-triggered request for older messages until onCommentsLoaded. It
     * blocks repeat requests and is reported to the presenter through isLoadingMore.
     */
    private boolean loadingMore;

    public static CommentsFragment newInstance(NewLiveRoom liveRoom) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LIVE_DATA, liveRoom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FragmentPresenter createPresenter() {
        return new HorCommentsPresenter(new LiveRepository(), this);
    }

    /**
     * The base class's presenter field is cast back to this type, which works because
     * createPresenter supplies a HorCommentsPresenter.
     */
    private HorCommentsPresenter commentsPresenter() {
        return (HorCommentsPresenter) presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created through newInstance, because the room comes only from these
        // arguments.
        liveRoom = getArguments().getParcelable(KEY_LIVE_DATA);
        comments = view.findViewById(R.id.rv_comments);
        progressContent = view.findViewById(R.id.progress_content);
        unreadTip = view.findViewById(R.id.tv_unread_tip);
        unreadTip.setOnClickListener(v -> scrollToBottom());
        adapter = new CommentAdapter();
        adapter.setClickListener(this);
        comments.setLayoutManager(new LinearLayoutManager(getContext()));
        comments.setAdapter(adapter);
        comments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has stopped, so a single fling leads to at most one
                // check.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (isScrolledToBottom()) {
                    hideUnreadTip();
                    commentsPresenter().clearUnread();
                } else if (!recyclerView.canScrollVertically(-1) && adapter.getFirstSequenceNo() != null && !loadingMore) {
                    commentsPresenter().loadComments(liveRoom.getRoomId(), adapter.getFirstSequenceNo());
                    loadingMore = true;
                }
            }
        });
        // Touching the list closes the keyboard. Returning false lets the list still handle the
        // touch and scroll.
        comments.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {
            }

            @Override
            public void onErrorClick() {
                // A failed load can be retried from the error state. An empty-state tap does
                // nothing.
                load();
            }
        });
        initKeyboard();
        commentsPresenter().subscribeRoom(liveRoom.getRoomId(), liveRoom.getPeriodNo());
        load();
        // Registered last and undone in onDestroyView, so teacher selections reach the adapter
        // only while this view exists.
        EventBus.getDefault().register(this);
    }

    private void load() {
        progressContent.showProgress();
        // The first page passes Integer.MAX_VALUE in the position where older-page requests pass
        // the adapter's first sequence number. loadingMore is not set for this request.
        commentsPresenter().loadComments(liveRoom.getRoomId(), Integer.MAX_VALUE);
    }

    private void initKeyboard() {
        keyboard = new EmotionManager.Builder().useDefaultHandler().setEnabled(true).build();
        keyboard.bindView(progressContent);
        // The keyboard fragment is added only when no fragment with its tag exists. A recreated
        // view therefore reuses the restored one instead of adding a second.
        if (getChildFragmentManager().findFragmentByTag(EmotionInputFragment.class.getSimpleName()) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_live_keyboard_container, keyboard.getKeyboard(), EmotionInputFragment.class.getSimpleName())
                    .commit();
        }
        // Registers this fragment as the keyboard's InputCallback, which routes sendText,
        // onInputChanged, onEmotionVisible and canShowKeyboard here.
        keyboard.attachKeyboard(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTeacherSelected(TeacherSelectedEvent event) {
        adapter.setTeacherUserId(event.teacherNo);
    }

    // CommentView

    /** A page of older messages goes above the list; the first page scrolls to the newest. */
    @Override
    public void onCommentsLoaded(List<NewLiveComment> newComments) {
        // The flag is cleared on every page, including an empty one, so a later scroll to the top
        // can request again.
        loadingMore = false;
        // The empty state is shown only when nothing was ever loaded. An empty reply to an
        // older-page request keeps the current list.
        if ((newComments == null || newComments.isEmpty()) && adapter.getItemCount() == 0) {
            progressContent.showEmpty();
            return;
        }
        progressContent.showContent();
        if (newComments == null || newComments.isEmpty()) {
            return;
        }
        // Measured before prepending: only the page that fills an empty list scrolls to the newest
        // message. Older pages leave the scroll position as it is.
        boolean first = adapter.getItemCount() == 0;
        adapter.prependComments(new ArrayList<>(newComments));
        if (first) {
            scrollToBottom();
        }
    }

    @Override
    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public void onCommentReceived(NewLiveComment newComment) {
        // Checked before appending, because the new row would otherwise make the list look
        // scrolled away from the bottom.
        boolean atBottom = isScrolledToBottom();
        adapter.appendComment(newComment);
        progressContent.showContent();
        // The list follows a new message when the user was already at the bottom, or when its
        // createUser equals the signed-in user name.
        if (atBottom || newComment.getCreateUser().equals(AppRouterHelper.getInstance().getUserName())) {
            scrollToBottom();
        }
    }

    @Override
    public void onCommentDeleted(NewLiveComment newComment) {
        adapter.removeComment(newComment);
    }

    @Override
    public boolean isScrolledToBottom() {
        LinearLayoutManager manager = (LinearLayoutManager) comments.getLayoutManager();
        // Counts as bottom when the last visible row is the last or next-to-last item, e.g. with
        // 10 items position 8 or 9. An empty list always counts as bottom.
        return adapter.getItemCount() == 0 || manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2;
    }

    @Override
    public void showUnreadTip() {
        unreadTip.setVisibility(View.VISIBLE);
        // The tip text is the live_unread_tip string filled in with the presenter's current unread
        // count.
        unreadTip.setText(getString(R.string.live_unread_tip, commentsPresenter().getUnreadCount()));
    }

    @Override
    public void hideUnreadTip() {
        unreadTip.setVisibility(View.GONE);
    }

    private void scrollToBottom() {
        // On an empty list nothing scrolls, but the tip is still hidden and the unread count
        // cleared.
        if (adapter.getItemCount() > 0) {
            comments.scrollToPosition(adapter.getItemCount() - 1);
        }
        hideUnreadTip();
        commentsPresenter().clearUnread();
    }

    @Override
    public void onDeactivated() {
    }

    @Override
    public void hideKeyboard() {
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public void onQuestionAnswer2(QuestionListItemInfo questionAnswer) {
    }

    // OnCommentClickListener

    @Override
    public void onTextMessageClick(RecyclerView.ViewHolder holder, String messageType, String content, String name) {
        openLink(content);
    }

    /** The room's pictures in the viewer at the tapped one (a copy: the adapter's list changes as messages come). */
    @Override
    public void onImageMessageClick(RecyclerView.ViewHolder holder, String messageType, String content, String name, ArrayList<String> imageUrls) {
        List<String> urls = new ArrayList<>(imageUrls);
        // indexOf gives -1 when the tapped address is not among the room's image addresses.
        new MultiPictureDialog(getActivity()).showImages(urls, urls.indexOf(content));
    }

    // InputCallback

    @Override
    public void sendText(String text) {
        commentsPresenter().sendComment(liveRoom.getRoomId(), text);
        // The draft is cleared as soon as the text goes to the presenter, without waiting for a
        // reply.
        CommentCache.getInstance().clearDraft();
        hideKeyboard();
    }

    @Override
    public void onInputChanged(String text) {
        CommentCache.getInstance().setDraft(text);
    }

    @Override
    public void onEmotionVisible(boolean visible) {
        // Other screens learn from CommentsVisibleEvent whether the emoji panel is open.
        EventBus.getDefault().post(new CommentsVisibleEvent(visible));
    }

    /** The keyboard opens for a signed-in user; anyone else is sent to sign in. */
    @Override
    public boolean canShowKeyboard() {
        if (AppRouterHelper.getInstance().isLogin()) {
            return true;
        }
        openLogin();
        return false;
    }
}
