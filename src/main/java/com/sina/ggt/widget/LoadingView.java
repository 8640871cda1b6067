/*
 * Inflates a layout holding a ProgressBar and shows or hides that bar according to window focus
 * and this view's own visibility. The bar is made VISIBLE when the window gains focus or this view
 * is set VISIBLE, and GONE when focus is lost or this view is set GONE.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

public class LoadingView extends LinearLayout {
    private ProgressBar refreshView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_loading_view, this, true);
        refreshView = findViewById(R.id.pb_refresh);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus hides the bar even while this view stays visible. Regaining focus
        // shows it again, even if this view itself is hidden.
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    private void stop() {
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
    }

    private void start() {
        if (refreshView != null) {
            refreshView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE and GONE affect the bar. INVISIBLE changes this view but leaves the bar's
        // visibility as it was.
        if (visibility == VISIBLE) {
            start();
        }
        if (visibility == GONE) {
            stop();
        }
    }
}
