/*
 * A process-wide singleton that owns one ExoPlayer and binds it to one YtxPlayerView at a time,
 * identified by a slot number. Callers set a URL or UriParam, attach a view and call play.
 * startPlayback creates the player lazily, picks a DASH, SmoothStreaming, HLS, RTMP or extractor
 * source from the inferred content type, and prepares it only when the URI changed or the player
 * is idle. On a mobile network a confirmation dialog can stand in front of the first start. Player
 * events come back through the Player.EventListener methods and go on to the PlayerCallback;
 * release() or detaching the owning slot clears the view, the player and the URI.
 */
package com.nortevio.ngt.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

public class PlayerManager
      implements ActivityEventManager.ActivityEventListener, PlayerController,
      Player.EventListener {

  private static final String TAG = "YtxPlayerManager";

  /**
   * volatile is needed for the double-checked locking in getInstance, so other threads see a fully
   * built instance.
   */
  private static volatile PlayerManager instance;

  /**
   * Holds the application context, not the caller's, so the singleton keeps no Activity alive.
   */
  private Context appContext;
  private final String userAgent = "ExoPlayerDemo";
  private SimpleExoPlayer player;
  /**
   * Bound to the looper of the thread that first creates the singleton; media sources and the DRM
   * manager post their events through it.
   */
  private Handler mainHandler = new Handler();

  /**
   * Receives source, DRM, audio/video debug and metadata events from the player and the media
   * sources.
   */
  private PlayerEventAdapter eventListener = new PlayerEventAdapter();
  private DataSource.Factory dataSourceFactory;
  /**
   * One meter is shared by adaptive track selection and the data sources, so measured transfers
   * steer quality choices.
   */
  private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

  private UriParam uriParam;
  private Uri uri;
  /**
   * -1 means no slot; attachView sets it and onViewDetached compares against it.
   */
  private int playbackSlot = -1;
  private YtxPlayerView playerView;
  /**
   * Forces startPlayback to build a new MediaSource even when the player is not idle; set by a URI
   * change or a behind-live-window error.
   */
  private boolean pendingPrepare;

  private PlayerCallback playerCallback;

  /**
   * While true, starting on a mobile network shows the dialog instead of playing.
   */
  private boolean autoPlayEnabled = true;
  private MobileDataDialog controlDialog;

  private boolean toastOnError = false;
  private String errorMessage = "视屏加载出错";
  private String drmLicenseUrl;
  private String mediaExtension;

  private PlayerManager(Context context) {
    appContext = context.getApplicationContext();
    // Must run after appContext is assigned, because the factory reads it.
    dataSourceFactory = buildDataSourceFactory(bandwidthMeter);
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  /**
   * Only the first caller's context is used; later contexts are ignored.
   */
  public static PlayerManager getInstance(Context context) {
    if (instance == null) {
      synchronized (PlayerManager.class) {
        if (instance == null) {
          instance = new PlayerManager(context);
        }
      }
    }
    return instance;
  }

  public void setErrorMessage(String message) {
    errorMessage = message;
  }

  public void setToastOnError(boolean toast) {
    toastOnError = toast;
  }

  public void startFullScreen() {
    // Hands the current UriParam and position to PipManager; the position is 0 when there is no
    // player.
    PipManager.getInstance().enterPip(appContext, uriParam, getCurrentPosition());
  }

  private void showControlDialog() {
    // The dialog is built once per attached view; releaseView dismisses it and clears it, so the
    // next view gets its own.
    if (controlDialog == null) {
      Context context = playerView.getContext();
      if (context instanceof Activity) {
        controlDialog = new MobileDataDialog(context);
        controlDialog.setDialogCallback(new MobileDataDialog.DialogCallback() {
          @Override public void onConfirm() {
            // Clearing the flag first matters: otherwise play() would pass the gate again and
            // reopen the dialog.
            PlayerManager.this.setAutoPlayEnabled(false);
            PlayerManager.this.play();
          }

          @Override public void onCancel() {
            PlayerManager.this.pausePlayback();
          }
        });
      }
    }
    if (controlDialog != null) {
      controlDialog.show();
    }
  }

  public void setAutoPlayEnabled(boolean enabled) {
    autoPlayEnabled = enabled;
  }

  private boolean shouldShowControlDialog() {
    return autoPlayEnabled
          && playerView != null
          && DeviceUtils.isMobileNetwork(appContext)
          && (playerView.getContext() instanceof Activity);
  }

  public void setPlayerCallback(PlayerCallback callback) {
    playerCallback = callback;
  }

  public synchronized void setUrl(String url) {
    this.setUriParam(UriParam.fromUri(url));
  }

  public String getUrl() {
    return uriParam == null ? null : uriParam.uri;
  }

  public synchronized void setMediaExtension(String extension) {
    this.mediaExtension = extension;
  }

  public String getMediaExtension() {
    return mediaExtension;
  }

  public synchronized void setDrmLicenseUrl(String url) {
    this.drmLicenseUrl = url;
  }

  public String getDrmLicenseUrl() {
    return drmLicenseUrl;
  }

  public synchronized void setUriParam(UriParam newUriParam) {
    // A repeated URI is ignored and pendingPrepare is left unchanged, so calling setUrl twice with
    // one URL does not rebuild the playing media. newUriParam must not be null.
    if (uriParam != null && uriParam.uri.equals(newUriParam.uri)) {
      Log.i(TAG, "----uri is same");
      return;
    }

    this.uriParam = newUriParam;
    this.uri = Uri.parse(newUriParam.uri);
    pendingPrepare = true;
  }

  public void attachView(YtxPlayerView view, int slot) {
    // The same slot and view is a no-op; any other pair replaces the binding.
    if (playbackSlot == slot && playerView == view) {
      // Already attached.
      return;
    }
    this.playbackSlot = slot;

    // The old view is detached and its dialog dismissed before the new one takes over.
    releaseView();

    this.playerView = view;
    playerView.attachToManager(this);

    // The next startPlayback creates a fresh, idle player, which binds to the new view and also
    // gets a new media source.
    if (player != null) {
      player.release();
      player = null;
    }
  }

  public void releaseView() {
    if (playerView != null) {
      playerView.detachFromManager();
      playerView.releasePlayer();

      playerView = null;
      if (controlDialog != null) controlDialog.dismiss();
      controlDialog = null;
    }
  }

  public synchronized void startPlayback(boolean playWhenReady) {
    // Nothing happens without a URI, for example after release() until a new URL is set.
    if (uriParam == null) {
      return;
    }
    if (shouldShowControlDialog()) {
      showControlDialog();
    } else {
      if (player == null) {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
              new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
              new DefaultTrackSelector(videoTrackSelectionFactory);

        // Null when the UriParam carries no DRM scheme; the renderers then work without DRM.
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = createDrmManager();
        SimpleExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(
              new DefaultRenderersFactory(appContext, drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON),
              trackSelector);

        player = exoPlayer;
        // Both listeners are registered here and both are removed in release().
        player.addListener(this);
        player.addListener(eventListener);
        player.setAudioDebugListener(eventListener);
        player.setVideoDebugListener(eventListener);
        player.setMetadataOutput(eventListener);
        if (playerView != null) {
          playerView.setPlayer(player);
          playerView.setGestureEnable(false);
        }
      }

      // For example, a new URL gives a new source even mid-playback, while the same URL on a READY
      // player only resumes it.
      boolean needNewMediaSource = pendingPrepare || (player.getPlaybackState() == Player.STATE_IDLE);
      if (needNewMediaSource) {
        pendingPrepare = false;
        MediaSource mediaSource = buildMediaSource(uri, uriParam.source);
        // Set before prepare, so with true playback begins as soon as the source is ready.
        player.setPlayWhenReady(playWhenReady);
        player.prepare(mediaSource);
        if (playerCallback != null) {
          // Fires as soon as prepare is issued, not when the player becomes ready.
          playerCallback.onPrepared();
        }
      } else {
        if (player.getPlaybackState() == Player.STATE_ENDED) {
          // An ended item restarts from 0 instead of staying at its end.
          player.seekTo(0);
          if (playerView != null) {
            playerView.showController(true);
          }
        }
        player.setPlayWhenReady(playWhenReady);
      }
    }
  }

  public boolean isPlaying() {
    // True only with playWhenReady set and the state BUFFERING or READY, so buffering counts as
    // playing.
    return player != null && player.getPlayWhenReady()
          && player.getPlaybackState() != Player.STATE_IDLE
          && player.getPlaybackState() != Player.STATE_ENDED;
  }

  @Override
  public synchronized void play() {
    startPlayback(true);
  }

  @Override
  public void onActivityEvent(Activity activity, int event) {
    // Only a turn to landscape rebinds; every other event is ignored.
    if (event == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      bindActivity(activity);
    }
  }

  private void bindActivity(Activity activity) {

    if (playerView != null) {
      // The view gives up the player before it is handed, with the current slot, to
      // ActivityEventManager.
      playerView.releasePlayer();
    }
    ActivityEventManager.getInstance().bind(activity, getPlayer(), playbackSlot);
    ActivityEventManager.getInstance().register(this);
  }

  public void pausePlayback() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
  }

  public long getCurrentPosition() {
    // 0 when no player exists.
    return player != null ? player.getCurrentPosition() : 0;
  }

  public void seekTo(long position) {
    if (player != null) {
      // Seeks within the current window only.
      player.seekTo(player.getCurrentWindowIndex(), position);
    }
  }

  public void onViewDetached(int slot) {
    // A detach from another slot is ignored, so a view leaving the screen does not stop playback
    // owned by a different slot.
    if (playbackSlot != slot) {
      return;
    }

    release();
  }

  public void release() {
    playbackSlot = -1;
    // With uriParam cleared, startPlayback does nothing, and setUriParam accepts the same URL
    // again and sets pendingPrepare.
    uriParam = null;
    releaseView();

    if (player != null) {
      player.removeListener(this);
      player.removeListener(eventListener);
      player.release();
      player = null;
    }
  }

  // DRM
  private DrmSessionManager<FrameworkMediaCrypto> createDrmManager() {
    // requestId serves as the DRM scheme UUID, tag as the license URL and fallbackUris as key
    // request properties; a null UUID means no DRM and a null return.
    UUID drmSchemeUuid = uriParam.requestId;
    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
    if (drmSchemeUuid != null) {
      String drmLicenseUrl = uriParam.tag;
      String[] keyRequestPropertiesArray = uriParam.fallbackUris;
      int errorStringId = R.string.error_drm_unknown;
      // Framework MediaDrm needs API 18 (JELLY_BEAN_MR2) or later, so older devices get no DRM
      // manager.
      if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        errorStringId = R.string.error_drm_not_supported;
      } else {
        try {
          drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl,
                keyRequestPropertiesArray);
        } catch (UnsupportedDrmException e) {
          errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
        }
      }
      // DRM failures are only logged; the player is still built, without DRM.
      if (drmSessionManager == null) {
        Log.d(TAG, appContext.getString(errorStringId));
      }
    }
    return drmSessionManager;
  }

  private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid,
                                                                         String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
    HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
          buildHttpDataSourceFactory(null));
    if (keyRequestPropertiesArray != null) {
      // Read as key/value pairs: with three entries, the first two form one property and the third
      // is skipped.
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
      }
    }
    // FrameworkMediaDrm.newInstance can throw UnsupportedDrmException, which createDrmManager
    // catches.
    return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null,
          mainHandler, eventListener);
  }

  // MediaSource Builder
  private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    int type;
    if (TextUtils.isEmpty(overrideExtension)) {
      type = Util.inferContentType(uri);
    } else {
      // The override wins over the URI: "m3u8" is checked as ".m3u8" and gives HLS whatever the
      // URI path says.
      type = Util.inferContentType("." + overrideExtension);
    }
    switch (type) {
      case C.TYPE_DASH:
        return buildDashSource();
      case C.TYPE_SS:
        return buildSmoothStreamingSource();
      case C.TYPE_HLS:
        return buildHlsSource();
      case C.TYPE_OTHER:
        // An rtmp scheme needs the RTMP data source; any other unmatched URI goes to the generic
        // extractor source.
        if ("rtmp".equalsIgnoreCase(uri.getScheme())) {
          return buildRtmpMediaSource();
        } else {
          return buildExtractorSource();
        }
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  private ExtractorMediaSource buildRtmpMediaSource() {
    return new ExtractorMediaSource(uri,
          new RtmpDataSourceFactory(bandwidthMeter),
          new DefaultExtractorsFactory(), mainHandler, eventListener);
  }

  private SsMediaSource buildSmoothStreamingSource() {
    // The manifest loads through a factory without the meter, so for SmoothStreaming and DASH only
    // chunk transfers feed the bandwidth estimate.
    return new SsMediaSource(uri, buildDataSourceFactory(null),
          new DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
  }

  private HlsMediaSource buildHlsSource() {
    // HLS uses the metered factory for playlists and segments alike.
    return new HlsMediaSource(uri, dataSourceFactory, mainHandler, eventListener);
  }

  private DashMediaSource buildDashSource() {
    return new DashMediaSource(uri, buildDataSourceFactory(null),
          new DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
  }

  private ExtractorMediaSource buildExtractorSource() {
    return new ExtractorMediaSource(uri, dataSourceFactory,
          new DefaultExtractorsFactory(), mainHandler, eventListener);
  }

  // DataSource.Factory
  private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
    // DefaultDataSourceFactory serves local schemes such as file, asset and content itself and
    // passes http(s) to the HTTP factory.
    return new DefaultDataSourceFactory(appContext, bandwidthMeter,
          buildHttpDataSourceFactory(bandwidthMeter));
  }

  private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
    return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
  }

  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    // Only source errors qualify; the cause chain is walked, so a BehindLiveWindowException
    // wrapped at any depth counts.
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  //////////////////////////////////////////////////////////////
  // Player.EventListener
  //////////////////////////////////////////////////////////////

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    if (playerCallback != null) {
      // Reports 0 when the player is gone.
      playerCallback.onDurationChanged(player == null ? 0 : player.getDuration());
    }
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups,
                              TrackSelectionArray trackSelections) {
    // Do nothing.
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    if (playerCallback != null) {
      playerCallback.onLoadingChanged(isLoading);
    }
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (playerCallback != null) {
      // Each state change reports in this order: buffering flag, then playing or paused, then
      // ended; ENDED gives onBufferingChanged(false), onPaused(), onEnded().
      playerCallback.onBufferingChanged(playbackState == Player.STATE_BUFFERING);
      if (isPlaying()) {
        playerCallback.onPlaying();
      } else {
        playerCallback.onPaused();
      }
      if (playbackState == Player.STATE_ENDED) {
        playerCallback.onEnded();
      }
    }
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    // Do nothing.
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    if (isBehindLiveWindow(e)) {
      // Falling behind a live window is recovered by preparing a new source at the live edge
      // rather than failing.
      pendingPrepare = true;
      if (player.getPlayWhenReady()) {
        // While playing, play() restarts at once, because pendingPrepare forces a new source; when
        // paused the error is reported, and the next play still rebuilds.
        play();
      } else {
        if (playerCallback != null) {
          playerCallback.onError();
        }
        if (toastOnError) {
          // A toast appears only when setToastOnError(true) was called, showing errorMessage.
          Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      if (playerCallback != null) {
        playerCallback.onError();
      }
      if (toastOnError) {
        Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    // Do nothing.
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // Do nothing.
  }

  @Override
  public void onPlayerReady() {
    if (playerView != null) {
      // Re-attaches the current player to the view, which may be null.
      playerView.setPlayer(player);
    }
  }
}
