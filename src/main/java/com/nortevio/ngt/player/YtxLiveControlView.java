/*
 * Control overlay for live streams: it inflates its own layout and turns the base class's playback
 * hooks into no-ops, so it handles only bar visibility. Bar behaviour depends on orientation. In
 * portrait the bottom bar is visible and the base show and hide logic runs. In landscape the
 * bottom bar is gone and only the top bar slides in and out through ViewSlideAnimator.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class YtxLiveControlView extends BaseControlView {

    public YtxLiveControlView(@NonNull Context context) {
        this(context, null);
    }

    public YtxLiveControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YtxLiveControlView(@NonNull Context context, @Nullable AttributeSet attrs, @androidx.annotation.AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        // do nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_ytx_live_media_controller;
    }

    @Override
    protected void updateNavigationButtons() {
        // do nothing
    }

    @Override
    protected void showPlayButton() {
        // do nothing
    }

    @Override
    protected void showPauseButton() {
        // do nothing
    }

    @Override
    protected void onPlayerFailed() {
        // do nothing
    }

    @Override
    protected void onPlaybackEnded() {
        // do nothing
    }

    @Override
    protected void updateRepeatToggleButton(int repeatMode) {
        // do nothing
    }

    @Override
    protected void updateProgress(long position, long bufferedPosition, long duration) {
        // do nothing
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the bottom bar in step with rotation even when the bars are not being toggled;
        // orientations other than landscape and portrait leave it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomBar.setVisibility(GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showBars() {
        // A zero height means this view has not been laid out yet, so showing is skipped instead
        // of animating bars that have no size.
        if (getHeight() == 0) {
            return;
        }
        // Portrait re-shows the bottom bar before handing off to the base class, because landscape
        // may have set it to GONE.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomBar.setVisibility(View.VISIBLE);
            super.showBars();
        } else {
            bottomBar.setVisibility(View.GONE);
            // Landscape shows only the top bar, sliding it down from one bar height above its
            // place.
            ViewSlideAnimator.animateSlideFromTop(topBar, true);
        }
    }

    @Override
    protected void hideBars() {
        // Same layout guard as in showBars, so hiding does nothing before the first layout.
        if (getHeight() == 0) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.hideBars();
        } else {
            // In landscape only the top bar slides away; the bottom bar is already GONE there.
            ViewSlideAnimator.animateSlideFromTop(topBar, false);
        }
    }
}
