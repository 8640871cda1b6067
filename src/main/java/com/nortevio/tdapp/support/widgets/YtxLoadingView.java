package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A page's loading state: a spinner over the page until the content shows.
 */
public class YtxLoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public YtxLoadingView(Context context) {
        this(context, null);
    }

    public YtxLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Stops the spinner; the view stays where it is. */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    /** The content is there: the loading view goes. */
    public void showContent() {
        stopLoading();
        setVisibility(GONE);
    }
}
