/*
 * An abstract Android overlay that drives an ExoPlayer Player. Subclasses supply the layout and
 * draw the play/pause, navigation, repeat and progress views, while this class handles transport
 * actions, media keys, auto-hide timing, and a settings panel with brightness and volume seek
 * bars. The constructor applies attribute values, inflates getLayoutId(), then runs findViews()
 * and initialize(), in that order. Player events reach the refresh methods through
 * PlayerEventListener, and those methods do nothing unless the view is both visible and attached.
 * Every player command goes through controlDispatcher, which may suppress it.
 */
package com.nortevio.ngt.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.RepeatModeUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

/**
 * Implements View.OnClickListener so findViews can register this view on the brightness and volume
 * containers; onClick is empty, so those clicks are consumed with no effect unless a subclass
 * overrides it.
 */
public abstract class BaseControlView extends FrameLayout implements View.OnClickListener{

  /**
   * Defaults used when no attributes are given or an attribute is absent; the constructor may
   * override them.
   */
  public static final int DEFAULT_REWIND_MS = 5000;
  public static final int DEFAULT_FAST_FORWARD_MS = 15000;
  public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
  /**
   * skipToPrevious jumps to the previous window only while the position is at or below this value;
   * past it, the current window restarts from 0.
   */
  private static final long PREVIOUS_SEEK_THRESHOLD_MS = 3000;


  // controller view params
  private boolean pip;
  /**
   * Allowed repeat modes, set by setRepeatToggleModes and handed to updateRepeatToggleButton on
   * each repeat refresh.
   */
  private int repeatToggleMode;
  /**
   * Written only through setControlsEnabled; this class never reads it, so any effect lies in
   * subclasses.
   */
  protected boolean controlsEnabled = true;

  /**
   * True between startScrubbing and onScrubStop; during that time no hide callback is pending.
   */
  private boolean scrubbing;
  /**
   * Uptime deadline at which hideRunnable should fire, or C.TIME_UNSET when auto-hide is off or
   * the controller is hidden; this class only writes it.
   */
  private long hideAtMs;

  /**
   * Reposted by refreshProgress itself, so it forms a periodic tick while the player is active.
   */
  private final Runnable updateProgressRunnable = new Runnable() {
    @Override
    public void run() {
      refreshProgress();
    }
  };
  /**
   * Posted by scheduleHide and cancelled by startScrubbing, hide and detach.
   */
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      hide();
    }
  };

  /**
   * Shared by every formatTime call: the Formatter writes into this builder, so one pair is reused
   * instead of being allocated per call.
   */
  private final StringBuilder formatBuilder;
  private final Formatter formatter;
  private final PlayerEventListener playerListener;
  /**
   * Scratch window that the timeline queries overwrite on each getWindow call; read its fields
   * only right after filling it.
   */
  private final Timeline.Window window;
  /**
   * Never null, because setControlDispatcher replaces null with DEFAULT_DISPATCHER.
   */
  private ControlDispatcher controlDispatcher;

  private int rewindIncrementMs;
  private int fastForwardIncrementMs;
  private int showTimeoutMs;

  private Player player;
  private boolean attached;

  /**
   * Fetched lazily by showSettingsPanel or adjustVolume; until then the volume seek bar listener
   * ignores changes.
   */
  AudioManager audioManager;

  // ui components
  protected ImageView orientationButton;
  protected View statusBar;
  protected LinearLayout topBar;
  protected LinearLayout bottomBar;
  protected ImageView settingsButton;//全屏播放的设置按钮
  protected ConstraintLayout settingsPanel;
  //亮度
  protected LinearLayout lightContainer;
  protected SeekBar lightSeekBar;
  //音量
  protected LinearLayout volumeContainer;
  protected SeekBar volumeSeekBar;

  /**
   * Optional callback, null-checked before every use.
   */
  protected PlaybackListener controlViewListener;
  /**
   * Optional; play() and toggleFullscreen fall back to it, and both skip it when it is null.
   */
  private PlayerController playerManager;

  public void setYtxControlViewListener(PlaybackListener controlViewListener) {
    this.controlViewListener = controlViewListener;
  }

  final boolean isPip() {
    return pip;
  }

  final void setPip(boolean pip) {
    this.pip = pip;
  }

  final void setControlsEnabled(boolean enabled) {
    this.controlsEnabled = enabled;
  }

  final void setYtxPlayerManager(PlayerController manager) {
    this.playerManager = manager;
  }

  public BaseControlView(@NonNull Context context) {
    this(context,null);
  }

  public BaseControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }


  /**
   * Defaults are set first, then overridden by any styled attributes, and the TypedArray is
   * recycled in finally even if a read throws. The layout is inflated into this view before
   * findViews runs, so the ids exist. Because initialize() is called from this constructor, a
   * subclass override runs before the subclass's own field initializers.
   */
  @SuppressWarnings("ConstantConditions")
  public BaseControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    rewindIncrementMs = DEFAULT_REWIND_MS;
    fastForwardIncrementMs = DEFAULT_FAST_FORWARD_MS;
    showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    controlDispatcher = DEFAULT_DISPATCHER;
    window = new Timeline.Window();
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BaseControlView, defStyleAttr, 0);
      try {
        rewindIncrementMs = a.getInt(R.styleable.BaseControlView_ytx_rewind_increment, rewindIncrementMs);
        fastForwardIncrementMs = a.getInt(R.styleable.BaseControlView_ytx_fastforward_increment, fastForwardIncrementMs);
        showTimeoutMs = a.getInt(R.styleable.BaseControlView_ytx_show_timeout, showTimeoutMs);
      } finally {
        a.recycle();
      }
    }
    playerListener = new PlayerEventListener();

    LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    findViews();
    initialize();
  }


  public int getShowTimeoutMs() {
    return showTimeoutMs;
  }

  public void setShowTimeoutMs(int showTimeoutMs) {
    this.showTimeoutMs = showTimeoutMs;
  }

  public void setControlDispatcher(ControlDispatcher dispatcher) {
    // Passing null restores the default dispatcher.
    controlDispatcher = dispatcher == null ? DEFAULT_DISPATCHER : dispatcher;
  }

  protected abstract int getLayoutId();

  /**
   * Requires the layout to contain the status bar, top and bottom bars, settings panel and button,
   * both containers and both seek bars; only the orientation button is optional and null-checked.
   */
  protected final void findViews() {
    statusBar = findViewById(R.id.v_status_bar);
    topBar = findViewById(R.id.ll_top);
    bottomBar = findViewById(R.id.ll_bottom);
    settingsPanel = findViewById(R.id.cl_settings);
    volumeContainer = findViewById(R.id.ll_volumn);
    lightContainer = findViewById(R.id.ll_light);
    lightSeekBar = findViewById(R.id.light_seek_bar);
    volumeSeekBar = findViewById(R.id.volumn_seek_bar);
    settingsButton = findViewById(R.id.iv_settings);
    // The panel starts hidden, and a tap anywhere on its background closes it again.
    settingsPanel.setVisibility(GONE);
    settingsPanel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        settingsPanel.setVisibility(GONE);
      }
    });
    lightContainer.setOnClickListener(this);
    volumeContainer.setOnClickListener(this);
    lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check stops the programmatic setProgress in showSettingsPanel from writing
        // the brightness back.
        if(fromUser)
          BrightnessUtil.setBrightness(getContext(),progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Same fromUser filter as the brightness bar; changes are also dropped while audioManager
        // has not been fetched yet.
        if(audioManager != null && fromUser)
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    settingsButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showSettingsPanel();
      }
    });
    orientationButton = findViewById(R.id.media_controller_change_orientation);
    if (orientationButton != null) {
      orientationButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleFullscreen();
        }
      });
    }
    // Sizes the status bar spacer to the device's status bar height.
    ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
    layoutParams.height = DeviceUtils.getStatusBarHeight(getContext());
    statusBar.setLayoutParams(layoutParams);
  }

  /**
   * Does nothing if the panel is already open. Otherwise it syncs both seek bars to the current
   * music-stream volume and a 0..255 brightness scale before showing the panel. While the panel is
   * visible, shouldAutoHide is false, so hide() is a no-op.
   */
  private void showSettingsPanel(){

    if(settingsPanel.getVisibility() == VISIBLE)
      return;
    if(audioManager == null)
      audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    volumeSeekBar.setMax(maxVolume);
    volumeSeekBar.setProgress(currentVolume);
    lightSeekBar.setMax(255);
    lightSeekBar.setProgress(BrightnessUtil.getBrightness(getContext()));
    settingsPanel.setVisibility(VISIBLE);
  }

  protected abstract void initialize();

  public Player getPlayer() {
    return player;
  }

  /**
   * Passing the same instance again does nothing. Otherwise the listener moves from the old player
   * to the new one, and the controls are refreshed for the new state, or for no player when null
   * is passed.
   */
  public void setPlayer(Player player) {
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(playerListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(playerListener);
    }
    refreshAll();
  }

  /**
   * Coerces the player's current mode into the allowed set. For example, with only ONE allowed and
   * the player in ALL, REPEAT_MODE_ONE is dispatched. Other combinations leave the player
   * unchanged, and the button itself is updated later by onRepeatModeChanged.
   */
  public void setRepeatToggleModes(int repeatToggleModes) {
    this.repeatToggleMode = repeatToggleModes;

    if (player != null) {
      int currentMode = player.getRepeatMode();
      if (repeatToggleMode == RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE && currentMode != Player.REPEAT_MODE_OFF) {
        controlDispatcher.dispatchSetRepeatMode(player, Player.REPEAT_MODE_OFF);
      } else if (repeatToggleMode == RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE
              && currentMode == Player.REPEAT_MODE_ALL) {
        controlDispatcher.dispatchSetRepeatMode(player, Player.REPEAT_MODE_ONE);
      } else if (repeatToggleMode == RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL
              && currentMode == Player.REPEAT_MODE_ONE) {
        controlDispatcher.dispatchSetRepeatMode(player, Player.REPEAT_MODE_ALL);
      }
    }
  }


  /**
   * Landscape becomes portrait, and any other requested value, including unspecified, becomes
   * landscape. This method only reports the target to the listener and the manager; it never calls
   * setRequestedOrientation itself.
   */
  protected void toggleFullscreen(){
    if (getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      int targetOrientation = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
          ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      if (controlViewListener != null) {
        controlViewListener.onPlaybackStateChanged(targetOrientation);
      }
      if (playerManager != null)
        playerManager.onActivityEvent(activity, targetOrientation);
    }
  }

  /**
   * Each step returns early unless the view is visible and attached, so this is also called on
   * attach and on show to catch up.
   */
  private void refreshAll(){
    updatePlayPauseButton();
    updateNavigation();
    updateRepeatToggle();
    refreshProgress();
  }

  public boolean isPlaybackEnded() {
    return player != null && player.getPlaybackState() == Player.STATE_ENDED;
  }

  /**
   * playWhenReady alone is not enough: an idle or ended player counts as not playing.
   */
  public boolean isPlaying() {
    return player != null
            && player.getPlayWhenReady()
            && player.getPlaybackState() != Player.STATE_IDLE
            && player.getPlaybackState() != Player.STATE_ENDED;
  }

  /**
   * With no player, or an idle one, playback is handed to playerManager.play(). The listener is
   * told true in every case, even when neither branch acted.
   */
  public void play() {
    if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
      controlDispatcher.dispatchSetPlayWhenReady(player, true);
    } else if (playerManager != null) {
      // player is not prepared yet, let the manager start playback
      playerManager.play();
    }
    if (controlViewListener != null){
      controlViewListener.onLoadingChanged2(true);
    }
  }

  /**
   * Goes through the dispatcher even when player is null; DEFAULT_DISPATCHER ignores a null
   * player.
   */
  public void pause() {
    controlDispatcher.dispatchSetPlayWhenReady(player,false);
    if (controlViewListener != null){
      controlViewListener.onLoadingChanged2(false);
    }
  }

  /**
   * Example: at position 3000 with the 5000 increment, the target is max(-2000, 0) = 0. A zero or
   * negative increment disables rewinding.
   */
  public void rewind() {
    if (rewindIncrementMs <= 0) {
      return;
    }
    seekToPosition(Math.max(player.getCurrentPosition() - rewindIncrementMs, 0));
  }

  /**
   * Example: duration 60000, position 50000 and increment 15000 give min(65000, 60000) = 60000.
   * With an unknown duration, no cap applies here.
   */
  public void fastForward() {
    if (fastForwardIncrementMs <= 0) {
      return;
    }
    long durationMs = player.getDuration();
    long seekPositionMs = player.getCurrentPosition() + fastForwardIncrementMs;
    if (durationMs != C.TIME_UNSET) {
      seekPositionMs = Math.min(seekPositionMs, durationMs);
    }
    seekToPosition(seekPositionMs);
  }

  public void seekToPosition(long progress) {
    // Clamps the target to the range from 0 to the duration, when the duration is known.
    long durationMs = getPlayer().getDuration();
    // Example: duration 60000 and progress 75000 give 60000; with an unknown duration, progress
    // -200 gives 0.
    long seekTo = Math.max(0, durationMs == C.TIME_UNSET ? progress : Math.min(durationMs, progress));
    seekToWindow(player.getCurrentWindowIndex(),seekTo);
  }

  /**
   * A suppressed seek leaves the player where it was, so the progress views are redrawn from the
   * real position.
   */
  public void seekToWindow(int windowIndex, long progress) {
    if (!controlDispatcher.dispatchSeekTo(player, windowIndex, progress)) {
      // The seek was suppressed, so show the current position again.
      refreshProgress();
    }
  }

  /**
   * Example: at 2000 ms with a previous window present, the player moves to that window's default
   * position (C.TIME_UNSET). At 10000 ms it restarts the current window from 0. A dynamic,
   * non-seekable window always goes to the previous window when one exists.
   */
  public void skipToPrevious() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline.isEmpty()) {
      return;
    }
    int windowIndex = player.getCurrentWindowIndex();
    timeline.getWindow(windowIndex, window);
    int previousWindowIndex = timeline.getPreviousWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled());
    if (previousWindowIndex != C.INDEX_UNSET
            && (player.getCurrentPosition() <= PREVIOUS_SEEK_THRESHOLD_MS
            || (window.isDynamic && !window.isSeekable))) {
      seekToWindow(previousWindowIndex, C.TIME_UNSET);
    } else {
      seekToPosition(0);
    }
  }

  /**
   * With no next window, a dynamic current window is re-entered at its default position; a static
   * last window does nothing.
   */
  public void skipToNext() {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline.isEmpty()) {
      return;
    }
    int windowIndex = player.getCurrentWindowIndex();
    int nextWindowIndex = timeline.getNextWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled());
    if (nextWindowIndex != C.INDEX_UNSET) {
      seekToWindow(nextWindowIndex, C.TIME_UNSET);
    } else if (timeline.getWindow(windowIndex, window, false).isDynamic) {
      seekToWindow(windowIndex, C.TIME_UNSET);
    }
  }

  /**
   * Returns false for a null player or an empty timeline, and also for dynamic windows even when
   * they are seekable.
   */
  public boolean isSeekable(){
    Timeline timeline = player != null ? player.getCurrentTimeline() : null;
    boolean canSeek = false;
    if (timeline != null && !timeline.isEmpty()) {
      timeline.getWindow(player.getCurrentWindowIndex(), window);
      canSeek = window.isSeekable && !window.isDynamic;
    }
    return canSeek;
  }

  /**
   * Any static or seekable window qualifies, because skipToPrevious can always restart it from 0.
   */
  public boolean canSkipPrevious() {
    Timeline timeline = player != null ? player.getCurrentTimeline() : null;
    boolean enablePrevButton = false;
    if (timeline != null && !timeline.isEmpty()) {
      int windowIndex = player.getCurrentWindowIndex();
      timeline.getWindow(windowIndex, window);
      enablePrevButton = window.isSeekable || !window.isDynamic
              || timeline.getPreviousWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled()) != C.INDEX_UNSET;
    }
    return enablePrevButton;
  }

  /**
   * A dynamic window qualifies even without a next window, because skipToNext then re-enters it at
   * its default position.
   */
  public boolean canSkipNext() {
    Timeline timeline = player != null ? player.getCurrentTimeline() : null;
    boolean enableNextButton = false;
    if (timeline != null && !timeline.isEmpty()) {
      int windowIndex = player.getCurrentWindowIndex();
      timeline.getWindow(windowIndex, window);
      enableNextButton = window.isDynamic
              || timeline.getNextWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled()) != C.INDEX_UNSET;
    }
    return enableNextButton;
  }

  /**
   * Treats a dynamic window as live; refreshProgress then shows zeros instead of positions.
   */
  protected final boolean isCurrentWindowLive() {
    Timeline timeline = player != null ? player.getCurrentTimeline() : null;
    return timeline != null
            && !timeline.isEmpty()
            && timeline.getWindow(player.getCurrentWindowIndex(), window).isDynamic;
  }

  public boolean isScrubbing() {
    return scrubbing;
  }

  /**
   * Cancels the pending hide so the controller stays up while dragging; onScrubStop seeks and
   * re-arms the timeout.
   */
  public void startScrubbing() {
    removeCallbacks(hideRunnable);
    scrubbing = true;
  }


  public void onScrubStop(long position) {
    scrubbing = false;
    if (player != null) {
      seekToPosition(position);
    }
    scheduleHide();
  }


  /**
   * Handled media keys are consumed here and never reach the children.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return handleKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  /**
   * Returns true for both key-down and key-up of handled codes, but acts only on ACTION_DOWN.
   * Auto-repeated down events each act again, so holding fast-forward keeps skipping.
   */
  public boolean handleKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    if (player == null || !isHandledKeyCode(keyCode)) {
      return false;
    }
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          controlDispatcher.dispatchSetPlayWhenReady(player, !player.getPlayWhenReady());
          break;
        case KeyEvent.KEYCODE_MEDIA_PLAY:
          controlDispatcher.dispatchSetPlayWhenReady(player,true);
          break;
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          controlDispatcher.dispatchSetPlayWhenReady(player,false);
          break;
        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
          fastForward();
          break;
        case KeyEvent.KEYCODE_MEDIA_REWIND:
          rewind();
          break;
        case KeyEvent.KEYCODE_MEDIA_NEXT:
          skipToNext();
          break;
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          skipToPrevious();
          break;
        default:
          break;
      }
    }
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  /**
   * Refreshes are skipped while detached, so everything is redrawn now. The orientation button is
   * hidden in picture-in-picture mode.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    refreshAll();
    if (orientationButton != null) {
      orientationButton.setVisibility(isPip() ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Cancels both callbacks so neither runs against a detached view; hideAtMs is left as it was.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
    removeCallbacks(updateProgressRunnable);
    removeCallbacks(hideRunnable);
  }

  public boolean isControllerVisible() {
    return getVisibility() == View.VISIBLE;
  }

  /**
   * Example: with showTimeoutMs 5000, hideRunnable fires 5000 ms from now. Zero or a negative
   * value disables auto-hide. When detached, only the deadline is recorded and nothing is posted.
   */
  private void scheduleHide() {
    removeCallbacks(hideRunnable);
    if (showTimeoutMs > 0) {
      hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
      if (attached) {
        postDelayed(hideRunnable, showTimeoutMs);
      }
    } else {
      hideAtMs = C.TIME_UNSET;
    }
  }

  /**
   * Slides the top bar up and the bottom bar down out of view.
   */
  protected void hideBars() {
    if (getHeight() == 0) {
      // We're not attached and measured/laid out yet.
      return;
    }
    ViewSlideAnimator.animateSlideFromTop(topBar, false);
    ViewSlideAnimator.animateSlideFromBottom(bottomBar, false);
  }

  protected void showBars() {
    if (getHeight() == 0) {
      // We're not attached and measured/laid out yet.
      return;
    }
    ViewSlideAnimator.animateSlideFromTop(topBar, true);
    ViewSlideAnimator.animateSlideFromBottom(bottomBar, true);
  }

  /**
   * Hides the controller.
   */
  public void hide() {
    // Returns without hiding while the settings panel is open or the controller is already hidden,
    // so a hide callback that fires then has no effect.
    if (!shouldAutoHide()) {
      return;
    }
    setVisibility(GONE);
    hideBars();
    onControlsHidden();
    removeCallbacks(updateProgressRunnable);
    removeCallbacks(hideRunnable);
    hideAtMs = C.TIME_UNSET;
  }


  /**
   * Visibility is set before refreshAll because every refresh step returns early while the view is
   * not visible.
   */
  public void show() {
    if (!isControllerVisible()) {
      setVisibility(VISIBLE);
      showBars();
      onControlsShown();
      refreshAll();
    }
    // Call scheduleHide even if controller is already visible, to extend hide timeout.
    scheduleHide();
  }

  /**
   * Subclasses may override this to block hiding in other states as well.
   */
  protected boolean shouldAutoHide() {
    return isControllerVisible() && settingsPanel.getVisibility() != VISIBLE;
  }


  /**
   * Does nothing while hidden or detached. Live windows show zeros. When the player is idle, ended
   * or absent, no new tick is posted, and the loop restarts on the next player event or show.
   */
  private void refreshProgress() {
    if (!isControllerVisible() || !attached) {
      return;
    }
    long position = 0;
    long bufferedPosition = 0;
    long minUpdate = 1000;
    long duration = 0;
    if (player != null) {
      duration = player.getDuration();
      position = player.getCurrentPosition();
      bufferedPosition += player.getBufferedPosition();
    }
    if (isCurrentWindowLive()) {
      updateProgress(0, 0, 0);
    } else {
      updateProgress(position, bufferedPosition, duration);
    }

    // Remove scheduled updates.
    removeCallbacks(updateProgressRunnable);
    // Schedule an update if necessary.
    int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
    if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
      long delayMs;
      if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
        // Aligns the tick to whole seconds of position. At 12300 the delay is 700; at 12850 it
        // would be 150, which is under 200, so it becomes 1150 and the tick lands at 14000.
        delayMs = 1000 - (position % 1000);
        if (delayMs < 200) {
          delayMs += 1000;
        }
      } else {
        // While paused or buffering, the progress is polled once per second.
        delayMs = minUpdate;
      }
      postDelayed(updateProgressRunnable, delayMs);
    }
  }


  /**
   * Subclasses decide how each button state looks; this only picks which one to show.
   */
  private void updatePlayPauseButton() {
    if (!isControllerVisible() || !attached) {
      return;
    }
    if (isPlaying()) {
      showPauseButton();
    } else {
      showPlayButton();
    }
  }


  private void updateRepeatToggle() {
    if (!isControllerVisible() || !attached) {
      return;
    }
    updateRepeatToggleButton(repeatToggleMode);
  }

  private void updateNavigation() {
    if (!isControllerVisible() || !attached) {
      return;
    }
    updateNavigationButtons();
  }

  /**
   * Formats milliseconds into a clock-style string through the shared builder and formatter.
   */
  protected String formatTime(long timeMs) {
    return Util.getStringForTime(formatBuilder, formatter, timeMs);
  }

  /**
   * Reports true to controlViewListener.onBufferingChanged; overrides should call super to keep
   * that report.
   */
  protected void onControlsShown(){
    if (controlViewListener != null)
      controlViewListener.onBufferingChanged(true);
  }

  /**
   * Mirror of onControlsShown, reporting false.
   */
  protected void onControlsHidden(){
    if (controlViewListener != null)
      controlViewListener.onBufferingChanged(false);
  }

  protected abstract void updateNavigationButtons();

  protected abstract void showPlayButton();

  protected abstract void showPauseButton();

  protected abstract void onPlayerFailed();

  protected abstract void onPlaybackEnded();

  /**
   * Empty hook that this class never calls.
   */
  public void onControlsReset(){

  }

  protected abstract void updateRepeatToggleButton(int repeatToggleMode);

  protected abstract void updateProgress(long position, long bufferedPosition, long duration) ;

  /**
   * Any configuration change closes the settings panel. Landscape shows the settings button and
   * portrait hides it; other orientation values leave both icons as they are. Without an
   * orientation button, the method returns before touching the panel or the status bar.
   */
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    if (orientationButton == null)
      return;
    settingsPanel.setVisibility(GONE);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      orientationButton.setImageResource(R.mipmap.ic_video_shrink);
      settingsButton.setVisibility(VISIBLE);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      orientationButton.setImageResource(R.mipmap.ic_video_expand);
      settingsButton.setVisibility(GONE);
    }

    if (DeviceUtils.shouldShowStatusBar(DeviceUtils.getActivity(getContext())))
      statusBar.setVisibility(VISIBLE);
    else
      statusBar.setVisibility(GONE);
  }

  /**
   * percentage is a fraction of the maximum volume, added to the current volume. Example: max 15,
   * current 7 and 0.2 give (int)3.0 + 7 = 10, and -0.2 gives 4. Truncation can zero the step: 0.05
   * * 15 = 0.75 becomes 0, so the method returns false and changes nothing.
   */
  public boolean adjustVolume(float percentage){
    if(audioManager == null)
      audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int targetVolume = (int) (maxVolume * percentage) + currentVolume;
    if(targetVolume == currentVolume)
      return false;
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,targetVolume, AudioManager.FLAG_PLAY_SOUND);
    return true;
  }

  /**
   * Target for the brightness and volume containers; intentionally does nothing at this level.
   */
  @Override
  public void onClick(View v) {
  }

  /**
   * Listens for player events and refreshes the controls.
   */
  private final class PlayerEventListener implements Player.EventListener{

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Runs on every state report, visible or not; onPlaybackEnded is called on each report whose
     * state is STATE_ENDED.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      updatePlayPauseButton();
      refreshProgress();
      if(playbackState == Player.STATE_ENDED){
        onPlaybackEnded();
      }
    }

    /**
     * The set of available previous/next windows depends on the repeat mode, so navigation is
     * refreshed too.
     */
    @Override
    public void onRepeatModeChanged(int repeatMode) {
      updateRepeatToggle();
      updateNavigation();
    }

    /**
     * A jump to another window or position changes both the navigation buttons and the progress.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
      updateNavigation();
      refreshProgress();
    }

    /**
     * New or changed windows can alter the duration, the live status and which skips are possible.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
      updateNavigation();
      refreshProgress();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * The stack trace is printed and the subclass's failure handler always runs, even when error
     * is null.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
      if(error != null)
        error.printStackTrace();
      onPlayerFailed();
    }

  }

  /**
   * Forwards every command and ignores a null player. It always returns true, so seekToWindow
   * never takes its refresh path with this dispatcher.
   */
  public static final ControlDispatcher DEFAULT_DISPATCHER = new ControlDispatcher() {
    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
      if (player != null) {
        player.setPlayWhenReady(playWhenReady);
      }
      return true;
    }

    @Override
    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
      if (player != null)
        player.seekTo(windowIndex, positionMs);
      return true;
    }

    @Override
    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
      if (player != null) {
        player.setRepeatMode(repeatMode);
      }
      return true;
    }

  };

  /**
   * Dispatches player operations; an implementation may suppress them.
   */
  public interface ControlDispatcher {
    /**
     * Dispatches a {@link Player#seekTo(int, long)} operation.
     *
     * @return True if the operation was dispatched, false if suppressed.
     */
    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    /**
     * Dispatches a {@link Player#setPlayWhenReady(boolean)} operation.
     *
     * @return True if the operation was dispatched, false if suppressed.
     */
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    /**
     * Dispatches a {@link Player#setRepeatMode(int)} operation.
     *
     * @return True if the operation was dispatched, false if suppressed.
     */
    boolean dispatchSetRepeatMode(Player player, int repeatMode);
  }

  /**
   * Must list the same codes as the switch in handleKeyEvent; any other code returns false, so
   * dispatchKeyEvent passes it to the normal view handling.
   */
  @SuppressLint("InlinedApi")
  private static boolean isHandledKeyCode(int keyCode) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
      case KeyEvent.KEYCODE_MEDIA_REWIND:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_PLAY:
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_NEXT:
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        return true;
      default:
        return false;
    }
  }
}
