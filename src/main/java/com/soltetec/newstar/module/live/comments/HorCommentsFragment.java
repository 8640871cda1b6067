/*
 * Shows a live room's comments in landscape, with a pull-to-refresh list, an emoji keyboard for
 * typing and an input bar that slides in and out. onViewCreated reads the room, builds the list,
 * subscribes the HorCommentsPresenter and loads the newest page, then wires refresh, touch
 * handling, the keyboard and EventBus, which onDestroyView unregisters. The presenter calls back
 * through CommentView to prepend pages and to append or remove single comments. The draft and
 * locally sent comments are kept in CommentCache and restored on an orientation change.
 */
package com.soltetec.newstar.module.live.comments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.ngt.player.ViewSlideAnimator;
import com.nortevio.ytxemotionkeyboard.EmojiTag;
import com.nortevio.ytxemotionkeyboard.callback.InputCallback;
import com.nortevio.ytxemotionkeyboard.emotioninput.EmotionInputFragment;
import com.nortevio.ytxemotionkeyboard.emotioninput.EmotionManager;
import com.soltetec.newstar.module.live.LiveBaseFragment;
import com.soltetec.newstar.module.live.LiveRepository;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.event.CommentVisibilityEvent;
import com.soltetec.newstar.module.live.event.FlagEvent;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.TouchLocationLinearLayout;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;
import com.soltetec.newstar.module.live.support.picture.MultiPictureDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.ggt.widget.CustomSmartRefreshLayout;
import com.sina.ggt.widget.HeaderRefreshView;
import com.sina.ggt.widget.ProgressContent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 横屏评论列表
 */
public class HorCommentsFragment extends LiveBaseFragment implements InputCallback,
    HorCommentAdapter.CommentActionListener, CommentView {

    /**
     * Argument key used by newInstance to store the room and by readArguments to read it.
     */
    protected static final String KEY_LIVE_DATA = "live_data";

    @BindView(R.id.fl_live_keyboard_container)
    FrameLayout liveKeyboardContainer;
    @BindView(2131493503)
    View vTopGap;
    @BindView(R.id.rv_comments)
    RecyclerView comments;
    @BindView(R.id.ll_root_container)
    TouchLocationLinearLayout root;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(R.id.ll_bottom_input_layout)
    View bottomInputLayout;

    /**
     * Read by the presenter before loading, and reset to false when a non-empty page arrives.
     */
    private boolean isLoadingMore = false;

    /**
     * True while the keyboard is open and the top gap is collapsed, so hideTopGap and showTopGap
     * each act only once per change.
     */
    private boolean topGapHidden;
    /**
     * Set from CommentVisibilityEvent; while false, received comments are still added but no
     * scrolling or content switch happens.
     */
    private boolean commentsVisible = true;
    @BindView(R.id.refreshLayout)
    CustomSmartRefreshLayout refreshLayout;
    private NewLiveRoom liveRoom;
    private String selectedStockCode;
    private HorCommentAdapter adapter;
    private EmotionManager emotionKeyboard;

    /**
     * On each touch down on the list, an open keyboard is hidden; otherwise a FlagEvent is posted
     * carrying whether the bottom input bar is currently not visible. Returning false leaves the
     * event to the list, so scrolling still works.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (emotionKeyboard != null) {
                    if (emotionKeyboard.isShowing()) {
                        hideKeyboard();
                    } else {
                        EventBus.getDefault().post(new FlagEvent(bottomInputLayout.getVisibility() != View.VISIBLE));
                    }
                }
            }
            return false;
        }
    };

    @Override
    public FragmentPresenter createPresenter() {
        return newPresenter();
    }

    public static HorCommentsFragment newInstance(NewLiveRoom liveRoom) {
        HorCommentsFragment fragment = new HorCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LIVE_DATA, liveRoom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_comments_land, container,
            false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because liveRoom supplies the room id and period number for the
        // subscription and first load that follow.
        readArguments();
        initCommentList();
        ((HorCommentsPresenter) presenter).subscribeRoom(liveRoom.getRoomId(), liveRoom.getPeriodNo());
        ((HorCommentsPresenter) presenter).loadComments(liveRoom.getRoomId(), Integer.MAX_VALUE);
        refreshLayout.setRefreshHeader(new HeaderRefreshView(getActivity()));
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pulling down asks for comments before the oldest shown one, using the adapter's
                // first sequence number; with an empty list it asks for the newest page via
                // Integer.MAX_VALUE. The spinner is finished at once, not when the page arrives.
                if(adapter != null && adapter.getItemCount() > 0){
                    ((HorCommentsPresenter) presenter).loadComments(liveRoom.getRoomId(), adapter.getFirstSequenceNo());
                }else{
                    ((HorCommentsPresenter) presenter).loadComments(liveRoom.getRoomId(), Integer.MAX_VALUE);
                }
                refreshLayout.finishRefresh();
            }
        });
        comments.setOnTouchListener(touchListener);
        initKeyboard();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the emoji keyboard on the progress content view, adds its input fragment to the
     * container only if no fragment with that tag exists yet so a recreated view does not add a
     * second one, then attaches this fragment as the callback and restores the cached draft.
     */
    private void initKeyboard() {
        emotionKeyboard = new EmotionManager.Builder()
                .useSecondHandler()
                .setEnabled(true)
                .build();
        emotionKeyboard.bindView(progressContent);
        //初始化fragment
        if (getChildFragmentManager().findFragmentByTag(EmotionInputFragment.class.getSimpleName()) == null) {
            FragmentTransaction fragmentTransaction =
                    getChildFragmentManager().beginTransaction();
            fragmentTransaction
                    .replace(R.id.fl_live_keyboard_container, emotionKeyboard.getKeyboard(),
                            EmotionInputFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commit();
        }
        emotionKeyboard.attachKeyboard(this);
        emotionKeyboard.getKeyboard().setInputText(CommentCache.getInstance().getDraft());
    }

    private void readArguments() {
        // Requires the arguments set by newInstance; later calls such as getRoomId rely on
        // liveRoom being present.
        liveRoom = getArguments().getParcelable(KEY_LIVE_DATA);
    }

    private void initCommentList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        adapter = new HorCommentAdapter();
        adapter.setListener(this);
        comments.setAdapter(adapter);
        comments.setLayoutManager(manager);
        comments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops at the bottom of a non-empty list, the unread tip is hidden
                // and the presenter's count reset.
                if (adapter == null || adapter.getItemCount() <= 0) {
                } else if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    //获取最后一条可见见的消息位置
                    if(isScrolledToBottom()){
                        hideUnreadTip();
                        ((HorCommentsPresenter)presenter).clearUnread();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public HorCommentsPresenter newPresenter() {
        return new HorCommentsPresenter(new LiveRepository(), this);
    }

    @Override
    public void onCommentsLoaded(List<NewLiveComment> newComments) {
        // The progress view switches to content even for a null or empty page, which then changes
        // nothing else.
        progressContent.showContent();
        if (newComments == null || newComments.isEmpty()) {
            return;
        }
        // Computed before prepending, so only the first non-empty page into an empty list triggers
        // the scroll to the newest comment.
        boolean init = adapter.getItemCount() == 0;
        adapter.prependComments(newComments);
        isLoadingMore = false;
        if (init) {
            scrollToBottomDelayed();
        }
    }

    @Override
    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    @Override
    public void onCommentReceived(NewLiveComment newComment) {
        // Appended even while the list is hidden, so the comment is there when the list is shown
        // again.
        adapter.appendComment(newComment);
        if (!commentsVisible) {
            return;
        }
        progressContent.showContent();
        // Also scrolls for the current user's own comments, such as the local copy that sendText
        // produces, wherever the list is.
        if (isNearBottom() || AppRouterHelper.getInstance().getUserName().equals(newComment.getCreateUser())) {
            //接收到男一评论为最后一条时，自动滑动到底部
            scrollToBottomDelayed();
        }
    }

    @Override
    public void onCommentDeleted(NewLiveComment newComment) {
        adapter.removeComment(newComment);
    }

    @Override
    public boolean isScrolledToBottom() {
        return isNearBottom();
    }

    @Override
    public void showUnreadTip() {
    }

    /**
     * Runs when the keyboard appears: collapses the top gap and, if there are comments, scrolls to
     * the newest one.
     */
    private void hideTopGap() {
        if (topGapHidden) return;
        vTopGap.setVisibility(View.GONE);
        if (adapter.getItemCount() >= 1) {
            scrollToBottomDelayed();
        }
        topGapHidden = true;
    }

    @Override
    public void hideUnreadTip() {
    }

    /**
     * Restores the top gap when the keyboard closes; does nothing if the gap is already shown or
     * the fragment has no activity.
     */
    private void showTopGap() {
        if (!topGapHidden || getActivity() == null) return;
        vTopGap.setVisibility(View.VISIBLE);
        topGapHidden = false;
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onDeactivated() {
    }

    @Override
    public void hideKeyboard() {
        if (emotionKeyboard != null) {
            emotionKeyboard.hide();
        }
    }

    /**
     * Near bottom means item count minus findLastCompletelyVisibleItemPosition() is at most 2. For example, 50 items and 48 gives 2,
     * which is true; 47 gives 3, which is false.
     */
    private boolean isNearBottom() {
        return (comments.getAdapter().getItemCount() - ((LinearLayoutManager) comments.getLayoutManager()).findLastCompletelyVisibleItemPosition()) <= 2;
    }

    @Override
    public void onImageCommentClick(RecyclerView.ViewHolder holder, String text,
        String originUrl, String thumbnailUrl) {
        // Image comments open their original-size url in a picture dialog; text comments pass
        // their content to openLink.
        new MultiPictureDialog(getActivity()).showImage(originUrl);
    }

    @Override
    public void onTextCommentClick(RecyclerView.ViewHolder holder, String messageType, String content, String misc) {
        openLink(content);
    }

    @Subscribe
    public void onStockSeleted(EmojiTag model) {
        // Stores the key of the EmojiTag posted on EventBus.
        this.selectedStockCode = model.key;
    }

    private void scrollToBottomDelayed() {
        // A new Handler posts to the current thread's queue, so the scroll runs after the current
        // work, such as the adapter change just made.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }

    private void scrollToBottom() {
        // end is the last index, -1 for an empty adapter, which returns before scrolling; reaching
        // the bottom also resets the unread count.
        int end = adapter.getItemCount() - 1;
        if (end < 0) return;
        comments.scrollToPosition(end);
        hideUnreadTip();
        ((HorCommentsPresenter) presenter).clearUnread();
    }

    @Override
    public boolean handleBack() {
        // Back first closes an open keyboard and consumes the press; only otherwise is it passed
        // to the base fragment.
        if (emotionKeyboard != null && emotionKeyboard.isShowing()) {
            hideKeyboard();
            return true;
        }
        return super.handleBack();
    }

    /**
     * Sends through the presenter, which also shows the comment locally at once, then closes the
     * keyboard and clears the saved draft.
     */
    @Override
    public void sendText(String content) {
        ((HorCommentsPresenter) presenter).sendComment(liveRoom.getRoomId(), content);
        hideKeyboard();
        CommentCache.getInstance().clearDraft();
    }

    @Override
    public void onQuestionAnswer2(QuestionListItemInfo questionAnswer) {
    }

    @Override
    public void onEmotionVisible(boolean visible) {
        if (visible) {
            hideTopGap();
        } else {
            showTopGap();
        }
    }

    @Override
    public boolean canShowKeyboard() {
        // When not logged in, calls openLogin and reports false.
        if (AppRouterHelper.getInstance().isLogin()) {
            return true;
        }
        openLogin();
        return false;
    }

    @Override
    public void onInputChanged(String draft) {
        // Every edit is saved to CommentCache, which initKeyboard and onConfigurationChanged put
        // back into the input.
        CommentCache.getInstance().setDraft(draft);
    }

    @Subscribe
    public void onCommentHide(CommentVisibilityEvent event) {
        // Events arriving without a view or while detached are ignored; otherwise the refresh
        // layout becomes INVISIBLE rather than GONE, so it keeps its space.
        if (getView() == null || !isAdded()) {
            return;
        } else {
            commentsVisible = event.visible;
            refreshLayout.setVisibility(event.visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a landscape request the keyboard is closed, the cached draft is put back, and the
        // comments held in CommentCache are appended and then cleared so the same batch is not
        // appended twice.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            hideKeyboard();
            if(emotionKeyboard != null){
                emotionKeyboard.getKeyboard().setInputText(CommentCache.getInstance().getDraft());
                adapter.appendComments(CommentCache.getInstance().getComments());
                CommentCache.getInstance().clearComments();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onViewCreated, so EventBus events stop reaching a fragment
        // without views.
        EventBus.getDefault().unregister(this);
    }

    public void showBottomInput() {
        // Slides the input bar in only while the soft keyboard is not shown; hideBottomInput
        // slides it out under the same condition.
        if (emotionKeyboard != null && emotionKeyboard.getKeyboard() != null && !emotionKeyboard.getKeyboard().isKeyboardShown()) {
            ViewSlideAnimator.animateSlideFromBottom(bottomInputLayout, true);
        }
    }

    public void hideBottomInput() {
        if (!(emotionKeyboard == null || emotionKeyboard.getKeyboard() == null || emotionKeyboard.getKeyboard().isKeyboardShown())) {
            ViewSlideAnimator.animateSlideFromBottom(bottomInputLayout, false);
        }
    }

    private void showMessage(String message) {
    }
}
