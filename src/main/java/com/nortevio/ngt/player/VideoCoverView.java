/*
 * Overlay laid over a player that shows a play/pause button, a full-screen title and an error
 * panel for load failures or the mobile-data prompt. A listener on the bound ExoPlayer reports
 * play or pause to a CoverPlayListener, hides the overlay while ready or buffering, and on error
 * retries or shows the load error. Clicks control the view set with setControlView, usually after
 * a network check that may show the panel instead. WifiTipState is one static flag shared by all
 * covers; the panel's buttons write it, and it is read on play requests and network events.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class VideoCoverView extends FrameLayout
    implements View.OnClickListener, YtxPlayerView.OnBindPlayerListener, PlaybackListener {
  private static final String TAG = "VideoCoverView";

  private ImageView playPauseButton;

  private TextView fullScreenTitle;
  private ViewGroup errorLayout;
  private TextView messageText;
  private TextView actionButton;
  private TextView cancelButton;

  /**
   * Created once in initViews; added to each player on bind and removed on unbind.
   */
  private PlayerStateListener playerListener;

  private BaseControlView controlView;
  private YtxPlayerView playerView;
  private CoverPlayListener coverPlayListener;
  private SimpleExoPlayer exoPlayer;
  /**
   * Set by the boolean constructor or setFullScreenCover; the XML constructors leave it false. It
   * decides title visibility, touch forwarding and the unbound icon.
   */
  private boolean fullScreenCover;

  /**
   * The player listener and onPlayerBound use controlView without a null check, so this must be
   * called before a player is bound.
   */
  public void setControlView(BaseControlView controlView) {
    this.controlView = controlView;
    this.controlView.setYtxControlViewListener(this);
    this.controlView.setVisibility(GONE);
    hideErrorLayout();
  }

  public void setPlayerView(YtxPlayerView playerView) {
    this.playerView = playerView;
  }

  public void setFullScreenTitle(String title) {
    fullScreenTitle.setText(title);
  }

  public void setCoverPlayListener(CoverPlayListener coverPlayListener) {
    this.coverPlayListener = coverPlayListener;
  }

  public VideoCoverView(@NonNull Context context, boolean fullScreen) {
    super(context);
    // Assigned before initViews so the title's first visibility follows it.
    fullScreenCover = fullScreen;
    initViews(context);
  }

  public VideoCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public VideoCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    // Attaching to this FrameLayout makes the inflated views its children, which the findViewById
    // calls below rely on.
    LayoutInflater.from(context).inflate(R.layout.layout_chief_video_cover, this, true);

    playPauseButton = findViewById(R.id.btn_play_pause);
    playPauseButton.setOnClickListener(this);

    fullScreenTitle = findViewById(R.id.tv_full_screen_title);
    fullScreenTitle.setOnClickListener(this);

    errorLayout = findViewById(R.id.rl_error_layout);
    messageText = findViewById(R.id.tv_message);
    actionButton = findViewById(R.id.tv_action);
    cancelButton = findViewById(R.id.tv_cancel);
    actionButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    if (fullScreenCover) {
      fullScreenTitle.setVisibility(View.VISIBLE);
    } else {
      fullScreenTitle.setVisibility(GONE);
    }
    createPlayerListener();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (!fullScreenCover) {
      return super.dispatchTouchEvent(ev);
    }

    // in full screen, touches not handled by the cover go to the player view
    if (!super.dispatchTouchEvent(ev)) {
      // True is returned even when neither view handles the event, so the cover keeps receiving
      // the rest of the gesture.
      playerView.dispatchTouchEvent(ev);
    }
    return true;
  }

  private void createPlayerListener() {
    playerListener = new PlayerStateListener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The icon is refreshed on every state change before the state is examined.
        setPlayBtnState(controlView.isPlaying());
        // Ready and buffering are handled alike: playWhenReady picks onPlay or onPause, and the
        // button and panel are hidden. Ended only hides the control view, and idle is ignored.
        switch (playbackState) {
          case Player.STATE_READY:
            if (!playWhenReady) {
              coverPlayListener.onPause();
            } else {
              coverPlayListener.onPlay();
            }
            setPlayOrPauseBtnVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            break;

          case Player.STATE_BUFFERING:
            if (!playWhenReady) {
              coverPlayListener.onPause();
            } else {
              coverPlayListener.onPlay();
            }
            setPlayOrPauseBtnVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            break;

          case Player.STATE_ENDED:
            controlView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPlayerError(ExoPlaybackException error) {
        // Retries only when the player view allows another attempt and a network is available;
        // otherwise, also after detach nulls playerView, the load error is shown.
        if (playerView != null && playerView.canRetry() && DeviceUtils.isNetworkAvailable(getContext())) {
          playerView.retry();
        } else {
          showLoadError();
        }
      }
    };
  }

  /**
   * Both modes use the same two icons.
   */
  public void setPlayBtnState(boolean isPlaying) {
    if (isPlaying) {
      if (fullScreenCover) {
        playPauseButton.setImageResource(R.mipmap.icon_video_pause_new);
      } else {
        playPauseButton.setImageResource(R.mipmap.icon_video_pause_new);
      }
    } else {
      if (fullScreenCover) {
        playPauseButton.setImageResource(R.mipmap.icon_video_play_new);
      } else {
        playPauseButton.setImageResource(R.mipmap.icon_video_play_new);
      }
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Every exit path calls the exit and tracking hooks that pair with this enter call, which is
    // why the early return repeats them.
    NBSActionInstrumentation.onClickEventEnter(v, this);
    if (controlView == null) {
      NBSActionInstrumentation.onClickEventExit();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      return;
    }
    if (v.getId() == R.id.btn_play_pause || v.getId() == R.id.rl_video_cover) {
      if (controlView.isPlaying()) {
        controlView.pause();
      } else {
        checkNetworkAndPlay();
      }
    } else if (v.getId() == R.id.tv_full_screen_title) {
      if (coverPlayListener != null) {
        coverPlayListener.onFullScreenClick();
      }
    } else if (v.getId() == R.id.tv_action) {
      // The action button either continues on mobile data or retries after a load error;
      // rememberWifiChoice changes the flag only for the mobile-data prompt.
      hideErrorLayout();
      rememberWifiChoice(false);
      checkNetworkAndPlay();
    } else if (v.getId() == R.id.tv_cancel) {
      if (controlView.isPlaying()) {
        controlView.pause();
      }
      hideErrorLayout();
      rememberWifiChoice(true);
    }

    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void rememberWifiChoice(boolean allow) {
    // The shown message tells which panel is open, so choices made on the load-error panel never
    // touch the flag.
    if (messageText.getText().equals(getContext().getString(R.string.live_without_wifi))) {
      WifiTipState.setAllowMobileData(allow);
    }
  }

  /**
   * No network shows the load error; a non-Wi-Fi network with the flag true shows the mobile-data
   * prompt; otherwise play is requested. Does nothing before setControlView.
   */
  public void checkNetworkAndPlay() {
    if (controlView == null) return;
    if (!DeviceUtils.isNetworkAvailable(getContext())) {
      showLoadError();
    } else if (!DeviceUtils.isWifi(getContext()) && WifiTipState.isAllowMobileData()) {
      showNoWifiError();
    } else {
      requestPlay();
    }
  }

  private void requestPlay() {
    if (coverPlayListener != null || controlView == null) {
      coverPlayListener.onPlay();
    } else {
      controlView.play();
    }
  }

  private void showNoWifiError() {
    messageText.setText(R.string.live_without_wifi);
    actionButton.setText(R.string.live_continue_watch);
    // Cancel is offered only on the mobile-data prompt; the load error has just the retry action.
    cancelButton.setVisibility(View.VISIBLE);
    showErrorLayout();
  }

  private void showLoadError() {
    messageText.setText(R.string.live_load_error);
    actionButton.setText(R.string.click_to_retry);
    cancelButton.setVisibility(View.GONE);
    showErrorLayout();
  }

  public void hideErrorLayout() {
    if (errorLayout == null) return;
    errorLayout.setVisibility(GONE);
    // Hiding the panel brings the play button back, undoing pauseAndHideControls.
    setPlayOrPauseBtnVisibility(View.VISIBLE);
  }

  private void showErrorLayout() {
    errorLayout.setVisibility(VISIBLE);
    // Either panel hides the control view and the play button.
    pauseAndHideControls();
  }

  private void pauseAndHideControls() {
    controlView.hide();
    setPlayOrPauseBtnVisibility(View.GONE);
  }

  @Override
  public void onPlaybackStateChanged(int playbackState) {

  }

  @Override
  public void onLoadingChanged2(boolean isLoading) {

  }

  @Override
  public void onBufferingChanged(boolean isBuffering) {
    // Buffering shows the play button, and in full screen the title too; both hide together when
    // buffering ends.
    int visibility = isBuffering ? View.VISIBLE : GONE;
    setPlayOrPauseBtnVisibility(visibility);
    if (fullScreenCover) {
      fullScreenTitle.setVisibility(visibility);
    }
    if (coverPlayListener != null) {
      coverPlayListener.onControlsVisibilityChanged(isBuffering);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration follows window attachment, so network events arrive only while the cover is
    // attached.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
    hideErrorLayout();
    // After detach, touch forwarding and error retries see a null player view.
    playerView = null;
  }

  @Subscribe
  public void onNetworkChangeEvent(NetworkChangeEvent event) {
    // Pauses and shows the prompt only when a network change leaves a non-Wi-Fi connection, the
    // flag is true and controls are set.
    if (DeviceUtils.isNetworkAvailable(getContext()) && !DeviceUtils.isWifi(getContext()) && WifiTipState.isAllowMobileData() && controlView != null) {
      controlView.pause();
      showNoWifiError();
    }
  }

  @Override
  public void onPlayerBound(SimpleExoPlayer exoPlayer) {
    this.exoPlayer = exoPlayer;
    // The listener is removed in onPlayerUnbound; binding a new player without unbinding leaves it
    // on the old one too.
    this.exoPlayer.addListener(playerListener);
    setPlayBtnState(controlView.isPlaying());
    setPlayOrPauseBtnVisibility(View.GONE);
    coverPlayListener.onFullScreenChanged(fullScreenCover);
  }

  @Override
  public void onPlayerUnbound() {
    hideErrorLayout();
    // Unbound, the full-screen cover uses the new play icon and the inline cover the older one.
    if (fullScreenCover) {
      playPauseButton.setImageResource(R.mipmap.icon_video_play_new);
    } else {
      playPauseButton.setImageResource(R.mipmap.icon_video_play);
    }
    if (exoPlayer != null) {
      exoPlayer.removeListener(playerListener);
      exoPlayer = null;
    }
  }

  public boolean isOverlayVisible() {
    // True while either the error panel or the play button is shown.
    return errorLayout.getVisibility() == View.VISIBLE || playPauseButton.getVisibility() == View.VISIBLE;
  }

  public void setFullScreenCover(boolean fullScreenCover) {
    this.fullScreenCover = fullScreenCover;
    // Turning full screen on shows the button; turning it off leaves the button's visibility as it
    // was.
    if (playPauseButton != null && this.fullScreenCover) {
      playPauseButton.setVisibility(View.VISIBLE);
    }
  }

  private void setPlayOrPauseBtnVisibility(int visibility) {
    if (playPauseButton == null) return;
    playPauseButton.setVisibility(visibility);
  }

  static public class WifiTipState {
    /**
     * Static, so one value is shared by every cover in the process; it starts true and is not
     * saved.
     */
    private static boolean allowMobileData = true;

    static public boolean isAllowMobileData() {
      return allowMobileData;
    }

    static public void setAllowMobileData(boolean allow) {
      allowMobileData = allow;
    }
  }

  public interface CoverPlayListener {
    void onPlay();

    void onPause();

    void onControlsVisibilityChanged(boolean isControlsVisible);

    void onFullScreenChanged(boolean isFullScreen);

    void onFullScreenClick();
  }
}
