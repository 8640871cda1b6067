/*
 * Switches an activity's input area between the system soft keyboard and a custom emoji panel. An
 * instance comes from with(activity) and is configured through the chained setters and bind
 * methods; init needs the EditText bound, because hiding the soft input reads its window token.
 * The EditText touch handler and the toggle button both route into showEmotionLayout,
 * hideEmotionLayout and showSoftInput. Switches made while the window may resize are wrapped in
 * fixContentHeight and restoreContentHeight, so the content view holds a fixed pixel height during
 * the swap and then returns to weight 1. Each panel change is reported to the listener, and the
 * panel height comes from computeEmotionHeight.
 */
package com.nortevio.ytxemotionkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortevio.ytxemotionkeyboard.util.ViewHeightUtil;
import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 表情键盘管理器
 */
public class EmotionKeyboard {
    private static final String TAG = "EmotionKeyboard";

    private Activity activity;             //宿主Activity
    private InputMethodManager inputMethodManager;  //软键盘管理类
    private View emotionLayout;  //表情布局
    private View contentLayout; //主布局
    private EditText editText;  //绑定的EditText

    private View emotionButton; //绑定的拉出/收起表情键盘按钮

    /**
     * Called without a null check by showEmotionLayout, hideEmotionLayout and showSoftInput, so it
     * must be set before the panel is first shown or hidden.
     */
    public OnStateChangeListener listener;//表情键盘状态切换监听

    /**
     * Private so that instances come only from with().
     */
    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard();
        keyboard.activity = activity;
        // The InputMethodManager comes from the application context, while the activity itself is
        // kept for access to its window.
        keyboard.inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return keyboard;
    }

    public EmotionKeyboard setContentView(View contentView) {
        this.contentLayout = contentView;
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        // emotionLayout is read only when a touch arrives, so setEmotionLayout may be called after
        // this method but must come before the first touch.
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release with the panel open, the content height is pinned, the panel is
                // hidden and the soft input requested, the button icon is reset and the weighted
                // height restored.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emotionLayout.isShown()) {
                        //需要固定主布局高度
                        fixContentHeight();
                        //隐藏面板但显示输入法
                        hideEmotionLayout(true);
                        if (emotionButton != null) {
                            showEmojiKeyboardIcon(emotionButton);
                        }
                        restoreContentHeight();
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles focus
                // and cursor placement.
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindEmotionButton(View emotionButton) {
        this.emotionButton = emotionButton;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // If the panel is open, the button switches it back to the soft keyboard;
                // otherwise it swaps the icon to the text-keyboard image and opens the panel.
                if (emotionLayout.isShown()) {
                    showEmojiKeyboardIcon(v);
                    fixContentHeight();
                    hideEmotionLayout(true);
                    restoreContentHeight();
                } else {
                    showTextKeyboardIcon(v);
                    // Pinning is only needed when the soft input is up, because hiding it resizes
                    // the window under ADJUST_RESIZE. As on the input's touch, the weighted size
                    // comes back after the switch.
                    if (isSoftInputVisible()) { //隐藏输入法并显示面板
                        fixContentHeight();//需要固定主布局高度
                        showEmotionLayout();
                        restoreContentHeight();
                    } else { //显示面板
                        showEmotionLayout();
                    }
                }
                // The instrumentation enter, exit and tracking calls bracket the handler and do
                // not affect keyboard state.
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return this;
    }

    public EmotionKeyboard setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmotionKeyboard init() {
        // ADJUST_RESIZE makes the window shrink when the soft input appears, which is why the
        // content height is pinned around each switch; ALWAYS_HIDDEN keeps the soft input closed
        // when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * 显示表情布局
     */
    public void showEmotionLayout() {
        // The panel takes the computed keyboard-like height, not its own measured height, then
        // becomes visible and reports (true, false).
        int softInputHeight = computeEmotionHeight();
        hideSoftInput();
        ViewGroup.LayoutParams params = emotionLayout.getLayoutParams();
        params.height = softInputHeight; //default
        emotionLayout.setLayoutParams(params);
        emotionLayout.setVisibility(View.VISIBLE);
        listener.onStateChanged(true, false);
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionLayout(boolean showSoftInput) {
        // Acts only when the panel is VISIBLE, so repeated calls notify the listener once; with
        // showSoftInput true, the later showSoftInput call finds the panel GONE and sends no
        // second event.
        if (emotionLayout.getVisibility() == View.VISIBLE) {
            listener.onStateChanged(false, showSoftInput);
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }

    }

    /**
     * 固定输入框总布局高度
     */
    private void fixContentHeight() {
        // The cast requires contentLayout to sit in a LinearLayout; copying its current height
        // with weight 0 freezes it while the window resizes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = contentLayout.getHeight();
        params.weight = 0.0f;
        contentLayout.setLayoutParams(params);
    }

    /**
     * 恢复输入框总布局高度
     */
    private void restoreContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Height 0 with weight 1 lets the LinearLayout give the content view all remaining space
        // again.
        params.height = 0;
        params.weight = 1.0f;
        contentLayout.setLayoutParams(params);

    }

    /**
     * 显示输入法
     */
    public void showSoftInput() {
        // 确保键盘展开前 表情键盘已经隐藏
        if (emotionLayout.getVisibility() == View.VISIBLE) {
            // Reports (false, true) so the listener sees the panel closing in favour of the soft
            // input.
            listener.onStateChanged(false, true);
            emotionLayout.setVisibility(View.GONE);
        }
        // The view is focused first because the input method is shown for the focused editor.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 读取软键盘是否显示
     *
     * @return boolean
     */
    private boolean isSoftInputVisible() {
        return getSoftInputHeight() != 0;
    }

    /**
     * 读取软键盘高度
     *
     * @return int
     */
    public int getSoftInputHeight() {
        // The soft input height is the root view height minus the bottom of the visible frame,
        // less the navigation bar height when the bar is shown on API 20 and later; for example,
        // root 2000, frame bottom 1200 and bar 100 give 700.
        Rect r = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int screenWidth = activity.getWindow().getDecorView().getRootView().getWidth();
        //计算软键盘高度
        int softInputHeight = screenHeight - r.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!DisplayUtil.isNavigationBarHidden(activity)) {
                softInputHeight = softInputHeight - DisplayUtil.getNavigationBarHeight(activity);
            }
        }
        // A negative result is only logged and returned as is, and isSoftInputVisible then counts
        // it as visible because it is non-zero.
        if (softInputHeight < 0) {
            Log.w("EmotionKeyboard", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        return softInputHeight;
    }

    /**
     * Asks ViewHeightUtil for a keyboard height, passing whether the root is portrait (width <
     * height), and subtracts the navigation bar height when the bar is visible.
     */
    private int computeEmotionHeight() {
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int screenWidth = activity.getWindow().getDecorView().getRootView().getWidth();
        int defaultResult;
        if (DisplayUtil.isNavigationBarHidden(activity)) {
            defaultResult = ViewHeightUtil.getKeyboardHeight(activity, screenWidth < screenHeight);
        } else {
            defaultResult = ViewHeightUtil.getKeyboardHeight(activity, screenWidth < screenHeight)
                    - DisplayUtil.getNavigationBarHeight(activity);
        }

        // A non-positive result falls back to 40% of the root height in portrait and 50% in
        // landscape; for example, a portrait root of 2000 gives (int)(2000.1 × 0.4) = 800.
        if (defaultResult <= 0) {
            return (int) ((screenHeight + 0.1f) * (screenWidth < screenHeight ? 0.4 : 0.5));
        } else {
            return defaultResult;
        }
    }


    private void showTextKeyboardIcon(View v) {
        // Only ImageView buttons get their icon swapped; other button views keep their look.
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(R.drawable.change_to_text_keyboard);
        }
    }

    private void showEmojiKeyboardIcon(View v) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(R.drawable.change_to_emoji_keyboard);
        }
    }

    /**
     * 表情键盘状态改变监听器
     */
    public interface OnStateChangeListener {
        /**
         * The first argument is true only when the emoji panel is shown, and the second is true
         * when the panel closes in favour of the soft input.
         */
        void onStateChanged(boolean isKeyboardShown, boolean isSoftNavShown);
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Closes both the panel and the soft input, restores weighted sizing and resets the icon; the
     * listener receives (false, false) only if the panel was visible.
     */
    public void reset() {
        hideEmotionLayout(false);
        hideSoftInput();
        restoreContentHeight();
        if (emotionButton != null && emotionButton instanceof ImageView) {
            ((ImageView) emotionButton).setImageResource(R.drawable.change_to_emoji_keyboard);
        }

    }
}
