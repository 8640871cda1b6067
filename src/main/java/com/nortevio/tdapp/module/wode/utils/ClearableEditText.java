/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the field when that icon is tapped. The view registers itself as its own
 * touch, focus and text listener through super, so the public setters only store the caller's
 * listeners. Focus changes always reach the stored focus listener after the icon is updated.
 * Touches reach the stored touch listener only outside the icon area. The drawable's own visible
 * flag records whether the icon is shown, and onTouch reads that flag.
 */
package com.nortevio.tdapp.module.wode.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;

import com.nortevio.tdapp.R;

public class ClearableEditText extends androidx.appcompat.widget.AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private Drawable clearIcon;
    private OnFocusChangeListener focusChangeListener;
    private OnTouchListener touchListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only stores the listener, because the view's own handler is already registered and forwards
     * each focus change here.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        // Attribute index 0 of the ClearEditText styleable picks the icon, and the
        // me_ic_edit_clear mipmap is the default. The array is recycled before the drawable is
        // loaded.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        int drawableId = array.getResourceId(0, R.mipmap.me_ic_edit_clear);
        array.recycle();
        clearIcon = getContext().getResources().getDrawable(drawableId);
        clearIcon = DrawableCompat.wrap(clearIcon);
        // The bounds form a square whose side is the intrinsic height.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
        setLongClickable(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // The hit area runs from the icon's intrinsic width left of the right padding to the edge.
        // Every event there is consumed, but only ACTION_UP clears the text and any error, so down
        // and move events in that strip never reach the caller's listener.
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }

            return true;
        } else {
            if (touchListener != null && touchListener.onTouch(v, event)) {
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while focused, so text set on an unfocused field leaves the icon hidden.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                visible ? clearIcon : null,
                compoundDrawables[3]
        );
    }
}
