/*
 * Shows a live room's question-and-answer list with pull-to-refresh and paging, an emotion
 * keyboard for sending questions, and a count of remaining question chances. It asks
 * QuestionPresenter to load pages, the remaining count, answer updates and sends, and the
 * presenter reports back through the QuestionView callbacks. pageCursor and loadType are shared
 * between requests and replies: a reload sets the cursor to -1 and loadType "0" so the reply
 * replaces the list, while load-more sets "1" so the reply is appended. onViewCreated reads the
 * arguments before anything else is loaded, since every request uses roomNo.
 */
package com.soltetec.newstar.module.live.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.ngt.refreshlayout.RefreshHeader;
import com.nortevio.ytxemotionkeyboard.callback.InputCallback;
import com.nortevio.ytxemotionkeyboard.emotioninput.EmotionManager;
import com.nortevio.ytxemotionkeyboard.emotioninput.TeacherNoteEmotionInputFragment;
import com.quarinex.appframework.BaseMvpFragment;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.comments.CommentPreferences;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.HelpDialog;
import com.soltetec.newstar.module.live.support.ToastUtil;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;
import com.sina.ggt.widget.ProgressContent;

import java.util.List;

/**
 * 问答列表页
 */
public class QuestionFragment extends BaseMvpFragment implements InputCallback, QuestionAdapter.ItemActionListener, QuestionView {
    /**
     * Bundle keys; newInstance writes the first three and readArguments reads them back.
     */
    protected static final String KEY_ROOM_NO = "roomNo";
    protected static final String KEY_PERIOD_NO = "periodNo";
    protected static final String KEY_ROOM_NAME = "roomName";
    private static final String TAG = "question_fragment";
    protected static final String KEY_SENT_QUESTION = "sent_question";
    protected static final String KEY_UID = "uid";
    protected static final String KEY_QUESTION_TIMES = "question_times";
    protected static final String KEY_QUESTION_CONTENT = "question_content";
    protected static final String KEY_LIVEROOM_NAME = "liveroom_name";
    @BindView(R.id.iv_question_back)
    ImageView ivQuestionBack;
    @BindView(R.id.iv_question_help)
    ImageView ivQuestionHelp;
    @BindView(R.id.tv_live_question_num)
    TextView tvLiveQuestionNum;
    @BindView(R.id.ll_conversation_container)
    LinearLayout llConversationContainer;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv_question_conversation)
    RecyclerView rvQuestionConversation;
    @BindView(R.id.fl_three_time_over)
    RelativeLayout flThreeTimeOver;
    @BindView(R.id.fl_live_question_keyboard_container)
    FrameLayout flLiveQuestionKeyboardContainer;
    @BindView(R.id.ll_question_title)
    LinearLayout llQuestionTitle;
    private EmotionManager keyboard;
    private HelpDialog helpDialog;

    private String periodNo;
    private String roomName;
    /**
     * Holds the last keyboard visibility so repeated show or hide events are ignored.
     */
    private Boolean keyboardShown = false;

    /**
     * Questions the user may still send; set by showRemainingCount and decremented locally on each
     * accepted send.
     */
    private int remainingTimes = 0;

    private String roomNo;

    //问答列表的分页
    private int pageCursor = -1;
    private QuestionAdapter adapter;
    /**
     * Empty at first, so the initial load issued from readArguments takes the replace path in
     * showQuestionList like a reload.
     */
    private String loadType = "";

    /**
     * The fragment is expected to be created here, since readArguments reads these three values
     * from its arguments.
     */
    public static QuestionFragment newInstance(String roomNo, String periodNo, String roomName) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ROOM_NO, roomNo);
        bundle.putString(KEY_PERIOD_NO, periodNo);
        bundle.putString(KEY_ROOM_NAME, roomName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FragmentPresenter createPresenter() {
        return newPresenter();
    }

    public QuestionPresenter newPresenter() {
        return new QuestionPresenter(new QuestionModel(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_question, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.iv_question_back, R.id.iv_question_help})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_question_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.iv_question_help) {
            // The help dialog is created on first tap and reused afterwards.
            if (helpDialog == null) {
                helpDialog = new HelpDialog(getContext());
            }
            helpDialog.show();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: readArguments sets roomNo and starts the first list load and answer
        // subscription, and loadMyQuestions then requests the remaining count for the same room.
        showProgress();
        readArguments();
        initProgressListener();
        initKeyboard();
        initRecyclerView();
        loadMyQuestions();

        // The flag is saved as soon as the guide is shown, so it appears once even if never
        // tapped; tapping it finishes the whole activity.
        if (!CommentPreferences.isGuideShown(getActivity())) {
            final QuestionGuideDialog guideDialog = new QuestionGuideDialog(getContext());
            guideDialog.setActivity(getActivity());
            guideDialog.setListener(() -> closeQuestion(guideDialog));
            guideDialog.show();
            CommentPreferences.setGuideShown(getContext(), true);
        }
    }

    private void closeQuestion(QuestionGuideDialog guideDialog) {
        getActivity().finish();
        guideDialog.dismiss();
    }

    private void initProgressListener() {
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                // The error view retries a full reload from the first page; the empty view just
                // closes the keyboard.
                QuestionFragment.this.showProgress();
                reloadQuestions();
            }

            @Override
            public void onEmptyClick() {
                QuestionFragment.this.hideKeyboard();
            }
        });
    }

    /**
     * 重新加载问答列表
     */
    public void reloadQuestions() {
        // -1 marks that no next page is known, which also makes onLoadMore stop at once until a
        // reply supplies a cursor.
        pageCursor = -1;
        loadType = "0";
        ((QuestionPresenter) presenter).loadFirstQuestionList(roomNo);
    }


    /**
     * 获取用户当前机会数
     */
    private void loadMyQuestions() {
        ((QuestionPresenter) presenter).loadVisibleQuestionNum(roomNo, AppRouterHelper.getInstance().getUserToken());
    }

    private void readArguments() {
        // Relies on the arguments set by newInstance.
        roomNo = getArguments().getString(KEY_ROOM_NO);
        roomName = getArguments().getString(KEY_ROOM_NAME);
        periodNo = getArguments().getString(KEY_PERIOD_NO);
        ((QuestionPresenter) presenter).loadFirstQuestionList(roomNo);
        ((QuestionPresenter) presenter).subscribeAnswers(roomNo);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        refreshLayout.setHeaderView(new RefreshHeader(getActivity()));
        refreshLayout.setAutoLoadMore(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Layout id 0 is passed because the adapter inflates its own row layouts per view type;
        // its own load-more is off because paging comes from the refresh layout.
        adapter = new QuestionAdapter(0);
        adapter.setListener(this);
        adapter.setEnableLoadMore(false);
        rvQuestionConversation.setAdapter(adapter);
        rvQuestionConversation.setLayoutManager(layoutManager);
        rvQuestionConversation.setOnTouchListener((view, motionEvent) -> onListTouch(view, motionEvent));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                reloadQuestions();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Example: after a reply carrying cursor 20, load-more requests page 20; once a
                // reply sets the cursor to -1, the next pull only stops the indicator.
                if (pageCursor == -1) {
                    refreshLayout.finishLoadmore();
                } else {
                    loadType = "1";
                    ((QuestionPresenter) presenter).loadQuestionList(roomNo, pageCursor);
                }
            }
        });
    }

    /**
     * 列表拖动隐藏键盘：点击隐藏键盘
     */
    private boolean onListTouch(View v, MotionEvent event) {
        // Returning false lets the list still scroll and handle the touch after the keyboard is
        // hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return false;
    }

    private void initKeyboard() {
        keyboard = new EmotionManager.Builder()
                .useFourthHandler()
                .setEnabled(true)
                .build();
        keyboard.bindView(progressContent);
        // The input fragment is added only when none with its tag exists, such as after the child
        // fragment manager restores it, so a second copy is not added.
        if (getChildFragmentManager().findFragmentByTag(TeacherNoteEmotionInputFragment.class.getSimpleName()) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_live_question_keyboard_container,
                    keyboard.getKeyboard(), TeacherNoteEmotionInputFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // Hands this fragment in as the InputCallback that receives the keyboard's input events.
        keyboard.attachKeyboard(this);
    }

    @Override
    public void sendText(String content) {
        ((QuestionPresenter) presenter).sendQuestion(roomNo, content, periodNo);
        // The keyboard closes right after the request; the list is reloaded only when
        // showSendResult reports code 1.
        recordSentQuestion(content);
        hideKeyboard();
    }

    private void recordSentQuestion(String content) {

    }

    public void hideKeyboard() {
        if (keyboard != null)
            keyboard.hide();
    }

    @Override
    public void onEmotionVisible(boolean show) {
        if (show) {
            setKeyboardShown();
        } else {
            setKeyboardHidden();
        }
    }

    private void setKeyboardHidden() {
        if (!keyboardShown) {
            return;
        }

        // If the activity is gone the flag is left unchanged.
        if (getActivity() == null) return;

        keyboardShown = false;
    }

    private void setKeyboardShown() {
        if (keyboardShown) {
            return;
        }

        keyboardShown = true;
    }

    @Override
    public boolean canShowKeyboard() {
        // Logged-out users are routed to login and the keyboard stays closed.
        if (AppRouterHelper.getInstance().isLogin()) {
            return true;
        } else {
            gotoLogin();
            return false;
        }
    }

    @Override
    public void onItemAction(RecyclerView.ViewHolder holder, String tag, String id, String content) {

    }

    @Override
    public void onItemSecondaryAction(RecyclerView.ViewHolder holder, String tag, String id, String content) {

    }

    @Override
    public void onInputChanged(String text) {

    }

    protected void gotoLogin() {

    }

    @Override
    public void showError(String error) {
        // Views may already be unbound, hence the null check; both indicators stop because the
        // error may follow either a refresh or a load-more.
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefreshing();
        }
        ToastUtil.showToast(getContext(), error);
    }

    @Override
    public void showSendResult(String desc, int code) {
        // Codes: -2 routes to login, 0 shows the message and the exhausted state, 1 counts an
        // accepted question, and any other code only shows the message.
        if (code == -2) {
            gotoLogin();
        } else if (code == 0) {
            ToastUtil.showToast(getContext(), desc);
            showTimesExhausted();
        } else if (code == 1) {
            // 显示剩余次数
            remainingTimes--;
            // Example: with 3 chances an accepted send leaves 2 and shows "2次机会"; with 1 it
            // reaches 0 and switches to the exhausted panel.
            if (remainingTimes == 0) {
                showTimesExhausted();
            } else {
                tvLiveQuestionNum.setText(remainingTimes + "次机会");
            }
            ToastUtil.showToast(getContext(), desc);
            showProgress();
            // Reloads from the first page so the new question appears in the list.
            reloadQuestions();
        } else {
            ToastUtil.showToast(getContext(), desc);
        }
    }

    @Override
    public void showQuestionList(List<QuestionListItemInfo> list, int pageCursor) {
        // The cursor from the reply is kept for the next load-more, whichever path follows.
        this.pageCursor = pageCursor;
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
        // loadType "1" marks a load-more reply, which is appended; any other value replaces the
        // list.
        if ("1".equals(loadType)) {//翻页加载
            if (list.size() > 0 && this.pageCursor != -1) {
                showContent();
                adapter.addData(list);
            }
        } else {
            showQuestions(list);
        }
    }

    /**
     * 展示问答列表，无数据时显示空页面
     *
     * @param lists 列表数据
     */
    private void showQuestions(List<QuestionListItemInfo> lists) {
        // An empty first page shows the empty state through showLoading and leaves the adapter's
        // rows as they were.
        if (lists.size() == 0) {
            showLoading();
        } else {
            lists.size();
            showContent();
            adapter.replaceData(lists);
        }
    }

    @Override
    public void showRemainingCount(int count) {
        // A count of 0 hides the input at once.
        remainingTimes = count;
        if (remainingTimes == 0) {
            showTimesExhausted();
        } else {
            tvLiveQuestionNum.setText(remainingTimes + "次机会");
        }
    }

    @Override
    public void showAnswer(QuestionListItemInfo answerWebSocketResult) {
        // The pushed answer itself is not used; the whole list is reloaded from the first page
        // instead.
        showProgress();
        reloadQuestions();
    }

    @Override
    public void showLoadFailed() {
        if (progressContent != null) {
            progressContent.showError();
        }
    }

    @Override
    public void showLoading() {
        // Despite its name this shows the empty state.
        if (progressContent != null) {
            progressContent.showEmpty();
        }
    }

    public void showContent() {
        if (progressContent != null) {
            progressContent.showContent();
        }
    }

    public void showProgress() {
        if (progressContent != null) {
            progressContent.showProgress();
        }
    }

    /**
     * 机会用尽
     */
    private void showTimesExhausted() {
        // Swaps the keyboard container for the exhausted panel, so no further questions can be
        // typed.
        flThreeTimeOver.setVisibility(View.VISIBLE);
        flLiveQuestionKeyboardContainer.setVisibility(View.GONE);
        tvLiveQuestionNum.setText("已用完");
    }
}
