/*
 * Compound view that inflates a layout holding a progress bar. It shows or hides that bar as the
 * window gains or loses focus and as the view itself is shown or gone.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

public class DarkLoadingView extends LinearLayout {
    private ProgressBar refreshView;

    public DarkLoadingView(Context context) {
        this(context, null);
    }

    public DarkLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dark_loading_view, this, true);
        refreshView = (ProgressBar) findViewById(R.id.pb_refresh);
    }

    /**
     * The bar is hidden while the window lacks focus, for example behind a dialog, and is restored
     * when focus returns, whatever this view's own visibility.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    /**
     * The null check covers calls made before init has found the bar, or a layout that has no
     * pb_refresh.
     */
    private void stop() {
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
    }

    private void start() {
        if (refreshView != null) {
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE changes only this layout and leaves the bar's own visibility as it was.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            start();
        }
        if (visibility == GONE) {
            stop();
        }
    }
}
