/*
 * An EditText that shows a clear icon, tinted with the hint color, at its right edge while it has
 * focus and holds text; touching that area clears the text and any error. It installs itself as
 * its own touch, focus and text listener. The public setOnTouchListener and
 * setOnFocusChangeListener overrides therefore only store the caller's listener, and the internal
 * handlers forward to it. Visibility is tracked in two places: the drawable's own visible flag,
 * which onTouch reads, and whether the icon sits in the right compound-drawable slot.
 */
package com.nortevio.support.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class ClearableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {
    private static final int FLAG_NONE = 0;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_THREE = 3;
    private Drawable clearIcon;
    /**
     * Caller-supplied listeners. The self-installed handlers call them after their own work; they
     * stay null if never set.
     */
    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;

    public ClearableEditText(Context context) {
        super(context);
        initView(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        this.touchListener = l;
    }

    private void initView(Context context) {
        final Drawable res = ContextCompat.getDrawable(context,R.drawable.clearable_edit_text_close);
        final Drawable x = DrawableCompat.wrap(res);
        DrawableCompat.setTint(x, getCurrentHintTextColor());
        this.clearIcon = x;
        // setCompoundDrawables draws with the drawable's current bounds, so bounds are set here to
        // a square whose sides equal the icon's intrinsic height.
        this.clearIcon.setBounds(0,0,clearIcon.getIntrinsicHeight(),clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The super calls are needed because this class's own overrides only store the listener
        // and would not register anything.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setLongClickable(false);
    }

    @Override
    public void onFocusChange(View v,boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v,MotionEvent event) {
        final int x = (int) event.getX();
        // The hit area spans the icon width plus the right padding, measured from the right edge.
        // For example, width 400, padding 16 and icon 48 give a hit for x > 336.
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Every event inside the hit area is consumed, but clearing happens only on ACTION_UP.
            // DOWN and MOVE there never reach the caller's listener.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // Setting empty text triggers onTextChanged, which hides the icon while the field
                // is focused.
                setText("");
            }
            return true;
        }
        if (touchListener != null && touchListener.onTouch(v, event)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made while unfocused leave the icon hidden, which matches what onFocusChange does
        // on losing focus.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        // Keeps the left, top and bottom drawables at indices 0, 1 and 3, and replaces only the
        // right one.
        final Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1],
                visible ? clearIcon : null,
                compoundDrawables[3]);
    }
}
