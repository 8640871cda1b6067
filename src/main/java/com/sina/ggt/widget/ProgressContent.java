package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either its content (the children given in the layout) or one of three states over it: a
 * progress spinner, an empty notice and an error notice that asks for a tap to retry. The state
 * views are made on first use; taps on the empty and error views go to the
 * {@link OnProgressItemClickListener}.
 */
public class ProgressContent extends FrameLayout {

    public interface OnProgressItemClickListener {
        void onEmptyClick();

        void onErrorClick();
    }

    private final List<View> contentViews = new ArrayList<>();
    private View progressView;
    private View emptyView;
    private View errorView;
    private OnProgressItemClickListener listener;

    public ProgressContent(Context context) {
        this(context, null);
    }

    public ProgressContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
    }

    public void setProgressItemClickListener(OnProgressItemClickListener listener) {
        this.listener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showProgress() {
        if (progressView == null) {
            progressView = addState(R.layout.widget_progress_content_progress);
        }
        show(progressView);
    }

    /** The spinner alone, over nothing else: the content stays hidden until a later state. */
    public void justShowProgress() {
        showProgress();
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = addState(R.layout.widget_progress_content_empty);
            emptyView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmptyClick();
                }
            });
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = addState(R.layout.widget_progress_content_error);
            errorView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onErrorClick();
                }
            });
        }
        show(errorView);
    }

    /** Null until the error state has been shown once. */
    public View getErrorView() {
        return errorView;
    }

    private View addState(int layout) {
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(view, params);
        return view;
    }

    private void show(View state) {
        for (View content : contentViews) {
            content.setVisibility(state == null ? VISIBLE : GONE);
        }
        for (View view : new View[]{progressView, emptyView, errorView}) {
            if (view != null) {
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
    }
}
