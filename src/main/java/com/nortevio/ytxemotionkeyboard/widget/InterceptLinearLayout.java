package com.nortevio.ytxemotionkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The edit row of an input bar: while its condition says the keyboard isn't available, it keeps
 * touches from its children, so the edit box can't take focus.
 */
public class InterceptLinearLayout extends LinearLayout {

    public interface KeyboardShowCondition {
        boolean isKeyboardAvailable();
    }

    private KeyboardShowCondition condition;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardShowCondition(KeyboardShowCondition condition) {
        this.condition = condition;
    }

    /** Asks the condition once, as the touch starts; a refused touch goes no further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && condition != null && !condition.isKeyboardAvailable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
