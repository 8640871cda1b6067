/*
 * Player control bar that binds a play/pause button, a seek bar, time labels and a speed label to
 * the hooks of BaseControlView. The base class pushes progress, seekability and play state into
 * the overrides. User input goes back through the scrubbing, play, pause and seek calls. The speed
 * label opens a lazily created popup whose choice is applied to the player. A controls reset
 * returns the label and popup to 1.0X. Orientation changes decide whether the speed and settings
 * controls and the top bar background are shown.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackParameters;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class YtxControlView extends BaseControlView {
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView speedText;
    private SpeedPopupWindow speedPopup;

    public YtxControlView(@NonNull Context context) {
        this(context, null);
    }

    public YtxControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YtxControlView(@NonNull Context context, @Nullable AttributeSet attrs,
                          @AttrRes int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_ytx_media_controller;
    }

    @Override
    protected void initialize() {
        playPauseButton = (ImageView) findViewById(R.id.media_controller_play_pause);
        seekBar = (SeekBar) findViewById(R.id.media_controller_seek_bar);
        currentTimeText = (TextView) findViewById(R.id.media_controller_current_time);
        totalTimeText = (TextView) findViewById(R.id.media_controller_total_time);
        speedText = (TextView) findViewById(R.id.media_controller_speed);
        // 1000 is only the starting range; updateProgress resets the max to the duration, after
        // which progress is in the same units as position.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; programmatic changes come from
                // updateProgress, which sets the label itself.
                if (!fromUser) {
                    return;
                }
                long position = progress;
                currentTimeText.setText(formatTime(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While scrubbing, updateProgress leaves the thumb and current time alone, so a
                // drag is not overwritten by playback updates.
                startScrubbing();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thumb's final progress, in position units because the max equals the
                // duration, is handed to onScrubStop.
                onScrubStop(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (YtxControlView.this.isPlaying()) {
                    pause();
                } else {
                    // restart from the beginning once playback has ended
                    if (isPlaybackEnded()) {
                        seekToPosition(0);
                    }
                    play();
                }

                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        speedText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showSettingsPanel();

                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void updateProgress(long position, long bufferedPosition, long duration) {
        if (!isScrubbing()) {
            // The max is reset to the duration on every update.
            seekBar.setMax((int) duration);
            // Once playback has ended the bar and label show the start, matching the play button's
            // restart from 0.
            if (isPlaybackEnded()) {
                seekBar.setProgress(0);
                currentTimeText.setText(formatTime(0));
            } else {
                seekBar.setProgress((int) position);
                currentTimeText.setText(formatTime(position));
            }
        }
        // Buffered progress and total time update even during a drag.
        seekBar.setSecondaryProgress((int) bufferedPosition);
        totalTimeText.setText(formatTime(duration));
    }

    @Override
    protected void updateNavigationButtons() {
        // Non-seekable media disables dragging.
        seekBar.setEnabled(isSeekable());
    }

    @Override
    protected void showPlayButton() {
        playPauseButton.setImageResource(R.mipmap.ic_video_pause);
    }

    @Override
    protected void showPauseButton() {
        playPauseButton.setImageResource(R.mipmap.ic_video_play);
    }

    @Override
    protected void onPlaybackEnded() {
        currentTimeText.setText(formatTime(0));
    }

    @Override
    protected boolean shouldAutoHide() {
        // The speed popup being open also blocks auto-hide, on top of the base class's conditions.
        return super.shouldAutoHide() &&
                (speedPopup == null || !speedPopup.isShowing());
    }

    private void showSettingsPanel() {
        // The popup and its listeners are created on first use and reused afterwards.
        if (speedPopup == null) {
            speedPopup = new SpeedPopupWindow(getContext());
            speedPopup.setOnSpeedSelectedListener(new SpeedPopupWindow.OnSpeedSelectedListener() {
                @Override
                public void onSpeedSelected(String speedLabel, float speedValue) {
                    // Only the rate changes; pitch stays at 1, and a choice of 1.5 shows as
                    // "1.5X".
                    PlaybackParameters params = new PlaybackParameters(speedValue, 1F);
                    getPlayer().setPlaybackParameters(params);
                    speedText.setText(String.valueOf(speedValue) + "X");
                }
            });
            speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Negative offsets move the popup 5 dp left and above the label by its height plus 125 dp,
        // so it opens upward instead of below.
        speedPopup.showAsDropDown(speedText,
                -DeviceUtils.dp2px(getContext(), 5F),
                -speedText.getHeight() - DeviceUtils.dp2px(getContext(), 125F));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the speed label and top bar background are shown, with settings only when
        // controls are enabled. In portrait with controls disabled, both controls and the
        // background are hidden. An open speed popup is dismissed on switching to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!controlsEnabled) {
                speedText.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.GONE);
            } else {
                speedText.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);
            }
            topBar.setBackground(getContext().getResources().getDrawable(R.drawable.bg_nugget_controller_top));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!controlsEnabled) {
                speedText.setVisibility(View.GONE);
                settingsButton.setVisibility(View.GONE);
                topBar.setBackground(null);
            } else {
                speedText.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);
                topBar.setBackground(getContext().getResources().getDrawable(R.drawable.bg_nugget_controller_top));
            }
            if (speedPopup != null && speedPopup.isShowing()) {
                speedPopup.dismiss();
            }
        }
    }

    @Override
    protected void onPlayerFailed() {
    }

    @Override
    protected void updateRepeatToggleButton(int repeatMode) {
    }

    @Override
    public void onControlsReset() {
        super.onControlsReset();
        refreshAll();
    }

    private void refreshAll() {
        // Resets the label and the popup's selection only; the player's speed is not changed here.
        speedText.setText("1.0X");
        if (speedPopup != null) {
            speedPopup.setCurrentSpeed(1.0f);
        }
    }
}
