/*
 * Emoji-capable input bar: it binds views, wires an EmotionKeyboard that switches between the soft
 * keyboard and a one-page emoji panel, and forwards text changes, sends and visibility changes to
 * an InputCallback. Keyboard and panel state arrive through onStateChanged and
 * onEmotionVisibilityChanged. Both feed refreshLayoutState, which fires callback events and calls
 * the moveIconToBottom/moveIconToTop hooks only when the combined visibility flips. setContentView
 * is expected before the view is created, because onViewCreated hands contentView to the keyboard.
 * EventBus subscriptions, live between onViewCreated and onDestroyView, update the like,
 * comment-count and comment/video widgets and append selected text.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.ytxemotionkeyboard.EmojiItem;
import com.nortevio.ytxemotionkeyboard.EmojiTag;
import com.nortevio.ytxemotionkeyboard.CommentSupportEvent;
import com.nortevio.ytxemotionkeyboard.EmotionKeyboard;
import com.nortevio.ytxemotionkeyboard.EmotionResult;
import com.nortevio.ytxemotionkeyboard.R;
import com.nortevio.ytxemotionkeyboard.adapter.EmotionPagerAdapter;
import com.nortevio.ytxemotionkeyboard.callback.EmotionPanel;
import com.nortevio.ytxemotionkeyboard.callback.InputCallback;
import com.nortevio.ytxemotionkeyboard.callback.StateListener;
import com.nortevio.ytxemotionkeyboard.observer.EmotionCallbacks;
import com.nortevio.ytxemotionkeyboard.observer.EmotionRegistry;
import com.nortevio.ytxemotionkeyboard.util.EmojiCounter;
import com.nortevio.ytxemotionkeyboard.utils.EmojiSpanHelper;
import com.nortevio.ytxemotionkeyboard.utils.StringUtils;
import com.nortevio.ytxemotionkeyboard.enums.GridViewItemType;
import com.nortevio.ytxemotionkeyboard.widget.InterceptLinearLayout;
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmotionInputFragment extends BaseEmotionFragment
        implements EmotionCompleteFragment.OnEmojiSelectedListener, StateListener, EmotionCallbacks,
        EmotionKeyboard.OnStateChangeListener, InterceptLinearLayout.KeyboardShowCondition {
    private static final String TAG = "EmotionInputFragment";
    /**
     * Character limit checked in sendComment against editText.length(), and shown as the "/200"
     * suffix next to the live counter.
     */
    public static final int MAX_INPUT_LENGTH = 200;
    //最大输入长度

    protected InputCallback callback;

    protected EditText editText;
    protected NoHorizontalScrollerViewPager emotionViewPager;
    protected LinearLayout emotionLayout;
    //keyboard
    protected ImageView emojiChangeButton;
    protected ImageView stockSelectButton;

    public InterceptLinearLayout editContainer;
    protected ViewGroup directEditContainer;
    protected View iconContainerView;

    public EmotionKeyboard keyboard;
    public RelativeLayout sendContainer;
    protected TextView numberLimitText;
    protected TextView submitText;
    protected FrameLayout iconContainer;
    protected FrameLayout iconContainerBottom;
    //评论
    protected RelativeLayout commentContainer;
    protected RelativeLayout shareContainer;
    protected RelativeLayout likeContainer;
    protected LinearLayout commentIconLayout;
    protected TextView maxNumberText;
    private TextView commentCountText;
    private TextView likeCountText;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private TextView commentText;

    /**
     * Pages for the emoji ViewPager; setupEmotionAdapter clears it and refills it with the single
     * emotion panel.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private EmotionCompleteFragment emotionPanel;

    private String pageIndex = "1";
    /**
     * Last combined visibility reported to callback; refreshLayoutState compares against it so
     * events and icon moves fire only on transitions.
     */
    private boolean keyboardShown;

    /**
     * Supplied by setContentView. Its LayoutParams must be LinearLayout.LayoutParams, because
     * refreshLayoutState casts them.
     */
    private View contentView; // 当键盘或表情显示，设置在contentView区域
    /**
     * Latest flags from the keyboard listener; if either is true, the input counts as shown.
     */
    private boolean emotionButtonVisible;
    private boolean keyboardVisible;
    /**
     * State of the comment/video toggle, changed by clicks in bindCommentButtons and by
     * EmotionResult events.
     */
    private boolean commentMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji_keyboard, container, false);
    }

    @Override
    protected void initView(View contentView) {
        bindViews(contentView);
    }

    protected void bindViews(View contentView) {
        editText = (EditText) contentView.findViewById(R.id.et_input_comment);
        emotionViewPager = (NoHorizontalScrollerViewPager) contentView.findViewById(R.id.vp_emotionview_layout);
        emotionLayout = (LinearLayout) contentView.findViewById(R.id.ll_emotion_layout);
        editContainer = (InterceptLinearLayout) contentView.findViewById(R.id.rl_edit_container);
        sendContainer = (RelativeLayout) contentView.findViewById(R.id.rl_show_to_send);
        numberLimitText = (TextView) contentView.findViewById(R.id.tv_number_limit);
        maxNumberText = (TextView) contentView.findViewById(R.id.tv_number_max);
        submitText = (TextView) contentView.findViewById(R.id.tv_submit);
        iconContainer = (FrameLayout) contentView.findViewById(R.id.fl_icon_container);
        iconContainerBottom = (FrameLayout) contentView.findViewById(R.id.fl_icon_container_bottom);
        directEditContainer = (ViewGroup) contentView.findViewById(R.id.direct_edit_container);
        // Inflated without a parent so the same icon row can later be moved between iconContainer
        // and iconContainerBottom.
        iconContainerView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.fragment_keyboard_icon_container, null, false);
        stockSelectButton = (ImageView) iconContainerView.findViewById(R.id.iv_stock_select);
        emojiChangeButton = (ImageView) iconContainerView.findViewById(R.id.iv_emoji_change);
        // Comment mode starts with the icons at the bottom, and CommentEmotionInputFragment's
        // hooks never move them.
        if (isCommentMode()) {
            iconContainerBottom.addView(iconContainerView);
            editText.setHint("写评论...");
        } else {
            iconContainer.addView(iconContainerView);
        }
        // Checked after the comment hint, so the teacher-note hint wins if a subclass enabled both
        // modes.
        if (isTeacherNoteMode()) {
            editText.setHint("给老师递个小纸条~");
        }
        maxNumberText.setText("/" + MAX_INPUT_LENGTH);
        // The send bar is hidden and submit is disabled until text is typed and the keyboard or
        // panel opens.
        sendContainer.setVisibility(View.GONE);
        submitText.setClickable(false);
        submitText.setBackgroundResource(R.drawable.bg_import_text_send_disable);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        stockSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key event is handled, and it is consumed even when nothing is
                // sent. Other actions, including those with a null event, fall through to default
                // handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!StringUtils.isEmpty(editText.getText().toString().trim())) {
                        sendComment();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//不让输入法显示全屏
        commentIconLayout = (LinearLayout) contentView.findViewById(R.id.ll_comment_icon);
        commentContainer = (RelativeLayout) contentView.findViewById(R.id.rl_keyboard_comment);
        shareContainer = (RelativeLayout) contentView.findViewById(R.id.rl_keyboard_share);
        likeContainer = (RelativeLayout) contentView.findViewById(R.id.rl_keyboard_like);
        commentCountText = (TextView) contentView.findViewById(R.id.tv_comment_num);
        likeCountText = (TextView) contentView.findViewById(R.id.tv_like_num);
        likeIcon = (ImageView) contentView.findViewById(R.id.iv_keyboard_like);
        commentIcon = (ImageView) contentView.findViewById(R.id.iv_keyboard_comment);
        commentText = (TextView) contentView.findViewById(R.id.tv_keyboard_comment);
        // Comment, share and like buttons are wired only in comment mode.
        if (isCommentMode()) {
            bindCommentButtons();
        }
        stockSelectButton.setVisibility(showStockButton() ? View.VISIBLE : View.GONE);

    }

    /**
     * Wires the three comment-mode buttons through the EmotionPanel cast of callback, so callback
     * must be set before any of them is clicked.
     */
    protected void bindCommentButtons() {
        commentIconLayout.setVisibility(View.VISIBLE);

        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("dddd", "onClick: " + commentMode);
                // switchComment receives the value from before the flip. Starting from false, a
                // click shows the video-back icon with "视频", calls switchComment(false) and leaves
                // commentMode true.
                if (commentMode) {
                    commentIcon.setImageResource(R.drawable.keyboard_icon_comment);
                    commentText.setText("评论");
                } else {
                    commentIcon.setImageResource(R.drawable.video_comment_back_top);
                    commentText.setText("视频");
                }
                ((EmotionPanel) callback).switchComment(commentMode);
                commentMode = !commentMode;
                Log.d("dddd", "onClick: " + commentMode);
            }
        });
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EmotionPanel) callback).share();
            }
        });
        likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EmotionPanel) callback).like();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // contentView must already be set through setContentView, since the keyboard receives it
        // here.
        keyboard = EmotionKeyboard.with(getActivity())
                .setEmotionLayout(emotionLayout)
                .setContentView(contentView)
                .bindEditText(editText)
                .bindEmotionButton(emojiChangeButton)
                .init();

        // The listeners use keyboard, so they are set up only after it is built.
        setupListeners();
        initEmotionPager();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the subscriptions added in onViewCreated, so events stop reaching a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    private void setupListeners() {
        addTextWatcher();
        registerEmotionObserver();
        registerEventBus();
        bindKeyboardCondition();
    }


    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s. The counter shows EmojiCounter.count of
                // that text, and every change is forwarded to callback.
                String inputText = editText.getText().toString();
                Log.d("emo", "onTextChanged: " + inputText);
                numberLimitText.setText("" + EmojiCounter.count(inputText));
                if (callback != null) {
                    callback.onInputChanged(inputText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength = s.length();
                // Input of only spaces or newlines counts as empty: afterTrim has length 0, so
                // submit stays disabled.
                String afterTrim = s.toString().replaceAll("\\s", "");
                if (textLength == 0 || afterTrim.length() == 0) {
                    submitText.setClickable(false);
                    submitText.setBackgroundResource(R.drawable.bg_import_text_send_disable);
                } else {
                    if (textLength > 0) {
                        submitText.setClickable(true);
                        submitText.setBackgroundResource(R.drawable.bg_import_text_send);
                    }
                }
            }
        });
    }

    private void registerEmotionObserver() {
        // Registers this fragment with EmotionRegistry under the host activity.
        EmotionRegistry.register(getActivity(), this);
    }

    private void registerEventBus() {
        // Makes this fragment the keyboard's state listener, which feeds onStateChanged.
        keyboard.setListener(this);
    }

    private void bindKeyboardCondition() {
        // Called from both setupListeners and setCallback, so the condition is bound by whichever
        // runs last. It needs both callback and the view bound by bindViews.
        if (callback != null && editContainer != null) {
            editContainer.setKeyboardShowCondition(this);
        }
    }

    private void initEmotionPager() {
        setupEmotionAdapter();
    }

    private void setupEmotionAdapter() {
        // Factory type 1 must yield an EmotionCompleteFragment because of the cast. The list is
        // cleared first so a repeated setup doesn't stack pages, and the child fragment manager
        // ties the page to this fragment.
        emotionPanel = (EmotionCompleteFragment) EmotionFragmentFactory.getInstance().createFragment(1);
        emotionPanel.setOnEmojiSelectedListener(this);
        fragmentList.clear();
        fragmentList.add(emotionPanel);
        EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter(getChildFragmentManager(), fragmentList);
        emotionViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onEmotionVisibilityChanged(boolean emotionVisible) {
        android.util.Log.d("bindToEmotionButton", "------------onVisibilityChanged-->" + emotionVisible);
        emotionButtonVisible = emotionVisible;
        refreshLayoutState();
    }

    @Override
    public void onStateChanged(boolean keyboardVisible, boolean emotionVisible) {
        this.keyboardVisible = keyboardVisible;
        this.emotionButtonVisible = emotionVisible;
        refreshLayoutState();
    }

    /**
     * Does nothing while detached or without a view. Example: the keyboard is open and the user
     * switches to the emoji panel, so keyboardVisible becomes false and emotion becomes true. The
     * input is still shown, so no event fires and nothing moves. Closing both then fires
     * onEmotionVisible(false) once and calls moveIconToTop.
     */
    private void refreshLayoutState() {
        if (getView() == null || !isAdded()) {
            return;
        }
        if (keyboardVisible || emotionButtonVisible) {
            if (!keyboardShown) {
                if (callback != null) {
                    callback.onEmotionVisible(true);
                }
                keyboardShown = true;
                moveIconToBottom();
            }
        } else {
            if (keyboardShown) {
                if (callback != null) {
                    callback.onEmotionVisible(false);
                }
                keyboardShown = false;
                moveIconToTop();
            }
        }
        // While collapsed, contentView is reset to a zero-height, weight-1 slot, so it takes the
        // remaining space of its LinearLayout parent.
        if (!keyboardShown) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.weight = 1;
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * removeView does nothing if the row isn't there. The parent check avoids adding the row
     * twice, which Android rejects because a View may have only one parent.
     */
    protected void moveIconToBottom() {
        //移除顶部Icon
        iconContainer.removeView(iconContainerView);
        //放置底部Icon
        if (iconContainerBottom != iconContainerView.getParent()) {
            iconContainerBottom.addView(iconContainerView);
        }
        sendContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Mirror of moveIconToBottom. It also clears focus, so the collapsed bar leaves no focused
     * field.
     */
    protected void moveIconToTop() {
        //移除底部Icon
        iconContainerBottom.removeView(iconContainerView);
        //放置顶部Icon
        if (iconContainer != iconContainerView.getParent()) {
            iconContainer.addView(iconContainerView);
        }
        sendContainer.setVisibility(View.GONE);
        clearEditFocus();
    }

    protected void clearEditFocus() {
        if (editText != null) {
            editText.clearFocus();
        }
    }


    /**
     * Sends only non-blank text of at most MAX_INPUT_LENGTH chars; 201 chars shows the toast and
     * keeps the text for editing. callback must be set here. Clearing the field fires the watcher,
     * which disables submit. resetInput then resets the keyboard, returns the panel to its first
     * page and drops focus.
     */
    protected void sendComment() {
        if (editText != null && !StringUtils.isEmpty(editText.getEditableText().toString())) {
            if (editText.length() == 0) {
                return;
            }
            if (StringUtils.isBlank(editText.getText().toString())) {
                return;
            }
            if (editText.length() > MAX_INPUT_LENGTH) {
                Toast.makeText(getContext(), "发言请勿超过200字，删减后可再次发送", Toast.LENGTH_SHORT).show();
                return;
            }
            //发送评论
            callback.sendText(editText.getText().toString());
            Log.d("emo", "onTextChanged: " + editText.getText().toString());
            editText.setText("");
            resetInput();
        }
    }

    @Override
    public boolean isKeyboardAvailable() {
        // Only reached after bindKeyboardCondition has registered this fragment, which happens
        // only when callback is non-null.
        return callback.canShowKeyboard();
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onEmojiSelected(GridViewItemType type, int position, String key) {
        // The delete cell dispatches a DEL key-down, so the field handles it like a backspace
        // press.
        if (type == GridViewItemType.DELATE) {     /*如果点击了最后一个删除图标*/
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            editText.dispatchKeyEvent(event);
        } else if (type == GridViewItemType.EMOJI) {
            String string = editText.getEditableText().toString();
            if (!TextUtils.isEmpty(string)) {
                int length = string.length();
                // Inserts are refused once the text is within 4 chars of 300: 297 chars gives 301
                // > 300, so the method returns.
                if (length + 4 > 300) {
                    return;
                }
            }

            // key is inserted at the cursor and the whole text is rebuilt as a spannable that
            // replaces the field content. The cursor then goes after the key, capped at 1500.
            int index = editText.getSelectionStart();
            StringBuilder oriContent = new StringBuilder(editText.getText().toString());
            oriContent.insert(index, key);
            editText.setText(EmojiSpanHelper.createSpannable(position, getActivity().getApplicationContext(), editText, oriContent.toString()));
            editText.setSelection(Math.min(index + key.length(), 1500));
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void resetInput() {
        if (keyboard != null) {
            keyboard.reset();
        }
        if (emotionPanel != null) {
            emotionPanel.scrollToFirstPage();
        }
        clearEditFocus();
    }

    /**
     * 设置输入回调接口
     *
     * @param callback 回调接口
     */
    public void setCallback(InputCallback callback) {
        // Works before or after the view exists; bindKeyboardCondition is skipped until
        // editContainer is bound.
        this.callback = callback;
        bindKeyboardCondition();
    }

    /**
     * 获取输入框内容
     *
     * @return 输入内容
     */
    public String getInputText() {
        if (editText != null) {
            return String.valueOf(editText.getText());
        }
        return "";
    }

    /**
     * 设置输入框内容
     *
     * @param text 输入内容
     */
    public void setInputText(String text) {
        // Identical text is skipped, avoiding a replace that would fire the text watcher again.
        if (text != null && editText != null && !getInputText().equals(text)) {
            editText.setText(text);
        }
    }

    /**
     * @param text          输入框添加新的内容
     * @param scrollKeyboard 是否改变键盘显示状态，true则切换为键盘
     */
    public void appendTextAndScroll(String text, boolean scrollKeyboard) {
        if (!StringUtils.isEmpty(text) && null != editText) {
            editText.append(text);
        }
        if (scrollKeyboard) {
            // Uses keyboard, so this path needs onViewCreated to have run. The soft input is shown
            // 300 ms later through the field's handler.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyboard.showSoftInput();
                }
            }, 300);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            stockSelectButton.setImageResource(R.drawable.ic_stock_select);
            emojiChangeButton.setImageResource(R.drawable.change_to_emoji_keyboard);
        } else {
            stockSelectButton.setImageResource(R.drawable.ic_stock_select);
            emojiChangeButton.setImageResource(R.drawable.change_to_emoji_keyboard);
        }
    }

    //================EventBus=======================
    @Subscribe
    public void onStockSeleted(EmojiTag selectEvent) {
        // Acts only when the event's value equals this fragment's hashCode in hex, so each
        // instance handles just the events tagged for it. It then appends key and shows the
        // keyboard.
        if (Integer.toHexString(this.hashCode()).equals(selectEvent.value)) {
            appendTextAndScroll(selectEvent.key, true);
        }
    }

    @Subscribe
    public void onCommentScrollChange(EmotionResult scrollEvent) {
        // Syncs the toggle with success, matching the state a click leaves. true shows the
        // video-back icon and makes the next click switch back to comment.
        if (scrollEvent.success) {
            commentIcon.setImageResource(R.drawable.video_comment_back_top);
            commentText.setText("视频");
        } else {
            commentIcon.setImageResource(R.drawable.keyboard_icon_comment);
            commentText.setText("评论");
        }
        commentMode = scrollEvent.success;
    }

    @Subscribe
    public void onCommentSupportClicked(CommentSupportEvent eventButton) {
        // Only type 1 events update likes. A likeState other than 0 or 1 updates the count but
        // leaves the icon unchanged.
        if (eventButton.type == 1) {
            likeCountText.setText(eventButton.count);
            if (eventButton.likeState == 0) {
                likeIcon.setImageResource(R.drawable.keyboard_icon_like);
            } else if (eventButton.likeState == 1) {
                likeIcon.setImageResource(R.drawable.keyboard_icon_like_clicked);
            }
        }
    }

    @Subscribe
    public void onCommentReviewCount(EmojiItem countEvent) {
        // Only type 0 events update the comment count, which is taken from name.
        if (countEvent.type == 0) {
            commentCountText.setText(countEvent.name);
        }
    }

    /**
     * The mode hooks are read only in bindViews, so subclasses must return fixed values from view
     * creation onward.
     */
    protected boolean isTeacherNoteMode() {
        return false;
    }

    protected boolean isCommentMode() {
        return false;
    }
    protected boolean showStockButton() {
        return false;
    }
}
