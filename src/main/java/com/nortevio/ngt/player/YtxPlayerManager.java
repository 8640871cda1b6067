/*
 * Drives one lazily created ExoPlayer behind the PlayerController interface and shows it in an
 * attached YtxPlayerView. setUri or setUriParam stores a new URI and marks a prepare as pending.
 * play may first ask about mobile data, then creates the player if needed and prepares a media
 * source picked from the content type. The class also listens to its own player and forwards
 * duration, loading, buffering, play/pause, end and error events to the PlayerCallback. After a
 * behind-live-window error it re-prepares if playback was wanted. release drops the view and the
 * player, and a later play builds a fresh player.
 */
package com.nortevio.ngt.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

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

public class YtxPlayerManager implements PlayerController, Player.EventListener {

    private static final String TAG = "YtxPlayerManager";

    private SimpleExoPlayer player;

    private MobileDataDialog mobileDataDialog;//移动网络对话框

    /**
     * User agent sent by every HTTP data source this class builds, including DRM license requests.
     */
    private String userAgent = "ExoPlayerDemo";
    private Uri uri;

    private Context context;

    /**
     * Created on the thread that runs the constructor, so that thread needs a Looper; media
     * sources and the DRM manager post their events to eventListener through it.
     */
    private Handler handler = new Handler();
    private PlayerEventAdapter eventListener = new PlayerEventAdapter();
    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Shared factory that reports to bandwidthMeter, so progressive, HLS and chunk loads feed
     * adaptive track selection. The SmoothStreaming and DASH manifest factories are built without
     * a meter.
     */
    private DataSource.Factory dataSourceFactory;
    private UriParam uriParam;
    private PlayerCallback playbackListener;
    /**
     * Set by a new URI or a behind-live-window error. It makes the next play build a new source
     * and reset both position and player state.
     */
    private boolean preparePending;

    /**
     * While true on a mobile network, play shows a dialog instead of starting. Confirming the
     * dialog clears the flag, so the user is asked once.
     */
    private boolean allowMobileData = true;

    private boolean showErrorToast = false;
    private String errorMessage = "视屏加载出错";
    private YtxPlayerView playerView;

    public YtxPlayerManager(Context context) {
        // Only the application context is kept here; the dialog uses the attached view's context
        // instead.
        this.context = context.getApplicationContext();
        dataSourceFactory = buildDataSourceFactory(bandwidthMeter);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void savePosition() {
        // Stores the current position under the current uriParam; with no player the position is
        // 0.
        PipManager.getInstance().savePosition(context, uriParam, getPosition());
    }

    private void showMobileDataDialog() {
        // The dialog is only created when the view's context is an Activity, which
        // shouldShowMobileDataDialog also requires before calling here.
        if (mobileDataDialog == null) {
            Context ctx = playerView.getContext();
            if (ctx instanceof Activity) {
                mobileDataDialog = new MobileDataDialog(ctx);
                MobileDataDialog.DialogCallback dialogCallback = new MobileDataDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // The flag must be cleared before play(), otherwise play would find the
                        // same conditions and show the dialog again.
                        setAllowMobileData(false);
                        play();
                    }

                    @Override
                    public void onCancel() {
                        pause();
                    }
                };
                mobileDataDialog.setCallback(dialogCallback);
            }
        }

        if (mobileDataDialog != null) mobileDataDialog.show();
    }

    public void setAllowMobileData(boolean allowMobileData) {
        this.allowMobileData = allowMobileData;
    }

    private boolean shouldShowMobileDataDialog() {
        return allowMobileData && playerView != null && DeviceUtils.isMobileNetwork(context) && playerView.getContext() instanceof Activity;
    }

    public void setPlaybackListener(PlayerCallback playbackListener) {
        this.playbackListener = playbackListener;
    }

    public synchronized void setUri(String uri) {
        setUriParam(UriParam.fromUri(uri));
    }

    public synchronized void setUriParam(UriParam uriParam) {
        // Setting the same URI string again is ignored, so a running player is not re-prepared. A
        // null uriParam throws NullPointerException at uriParam.uri.
        if (this.uriParam != null && this.uriParam.uri.equals(uriParam.uri)) {
            Log.i(TAG, "----uri is same");
            return;
        }

        this.uriParam = uriParam;
        this.uri = Uri.parse(uriParam.uri);
        preparePending = true;
    }

    public void attachView(YtxPlayerView playerView) {
        // A different view is detached first, which unbinds it from the player and dismisses its
        // dialog. Reattaching the same view skips this.
        if (this.playerView != playerView) {
            detachView();
        }

        this.playerView = playerView;
        this.playerView.attachToManager(this);
        // Without a player the view is bound later, when play creates one.
        if (player != null) playerView.setPlayer(player);
    }

    public void detachView() {
        if (playerView != null) {
            playerView.detachFromManager();
            playerView.releasePlayer();
            playerView = null;
            // The dialog was built on the old view's Activity, so it is dropped and rebuilt for
            // the next view.
            if (mobileDataDialog != null) mobileDataDialog.dismiss();
            mobileDataDialog = null;
        }
    }

    public synchronized void play(boolean playWhenReady) {
        // Nothing happens until a URI has been set; uriParam is set at the same time, which the
        // DRM and source builders depend on.
        if (uri == null) {
            return;
        }

        if (shouldShowMobileDataDialog()) {
            showMobileDataDialog();
        } else {
            if (player == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                // The DRM manager is built from uriParam only when the player is created; a later
                // URI change keeps the existing manager.
                player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context, buildDrmSessionManager(), DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON), trackSelector);
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                player.addListener(this);
                player.addListener(eventListener);
                player.setAudioDebugListener(eventListener);
                player.setVideoDebugListener(eventListener);
                player.setMetadataOutput(eventListener);

                if (playerView != null) {
                    playerView.setResizeMode(3);
                    // Binds the newly created player to the already attached view.
                    attachView(playerView);
                }
            }

            // Prepares when a new URI is pending, or when the player is idle, for example after an
            // error. The reset flags equal preparePending, so an idle re-prepare of the same URI
            // keeps its position. onPrepared fires as soon as preparation is requested, before the
            // media is ready.
            if (preparePending || player.getPlaybackState() == Player.STATE_IDLE) {
                MediaSource mediaSource = buildMediaSource(uri, uriParam.source);
                player.setPlayWhenReady(playWhenReady);
                player.prepare(mediaSource, preparePending, preparePending);
                if (playbackListener != null) {
                    playbackListener.onPrepared();
                }
                preparePending = false;
            } else {
                player.setPlayWhenReady(playWhenReady);
            }
        }
    }

    public boolean isPlaying() {
        // Counts buffering as playing. For example, playWhenReady true in STATE_BUFFERING returns
        // true, while STATE_ENDED returns false.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
    }

    @Override
    public void onActivityEvent(Activity activity, int event) {
        // The event value is passed directly as the requested screen orientation.
        activity.setRequestedOrientation(event);
    }

    @Override
    public synchronized void play() {
        play(true);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public long getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(player.getCurrentWindowIndex(), position);
        }
    }

    public void release() {
        detachView();

        if (player != null) {
            // Setting player to null makes the next play build a new instance.
            player.removeListener(this);
            player.removeListener(eventListener);
            player.release();
            player = null;
        }
    }

    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager() {
        // uriParam fields double as DRM settings: requestId is the scheme UUID, tag the license
        // URL, and fallbackUris the key request header pairs. A null requestId means no DRM.
        UUID drmSchemeUuid = uriParam.requestId;
        if (drmSchemeUuid != null) {
            String drmLicenseUrl = uriParam.tag;
            String[] keyRequestPropertiesArray = uriParam.fallbackUris;
            int errorStringId = R.string.error_drm_unknown;
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            // DRM needs API 18 or later. Below that, and on any creation failure, null is returned
            // and only a log line records why.
            if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                errorStringId = R.string.error_drm_not_supported;
            } else {
                try {
                    drmSessionManager = createDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                } catch (UnsupportedDrmException e) {
                    errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
                }
            }
            if (drmSessionManager == null) {
                Log.d(TAG, context.getString(errorStringId));
            }
            return drmSessionManager;
        }
        return null;
    }

    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(null));
        if (keyRequestPropertiesArray != null) {
            // Entries are read as name/value pairs; a trailing unpaired entry is skipped. For
            // example, with 5 entries i takes 0 and 2, and index 4 is ignored.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, handler, eventListener);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        @C.ContentType int type;
        // An override such as "m3u8" becomes ".m3u8", so the type comes from that extension rather
        // than from the URI itself.
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }
        switch (type) {
            case C.TYPE_SS:
                return buildSmoothStreamingSource();
            case C.TYPE_DASH:
                return buildDashSource();
            case C.TYPE_HLS:
                return buildHlsSource();
            case C.TYPE_OTHER:
                String scheme = uri.getScheme();
                // Unrecognised types with an rtmp scheme load through RtmpDataSourceFactory;
                // everything else is read as a progressive file with the default extractors.
                return "rtmp".equalsIgnoreCase(scheme) ? buildRtmpSource() : buildProgressiveSource();
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private ExtractorMediaSource buildRtmpSource() {
        return new ExtractorMediaSource(uri, new RtmpDataSourceFactory(bandwidthMeter), new DefaultExtractorsFactory(), handler, eventListener);
    }

    private SsMediaSource buildSmoothStreamingSource() {
        // The manifest loads through an unmetered factory, while chunks use the shared metered
        // one.
        return new SsMediaSource(uri, buildDataSourceFactory(null), new DefaultSsChunkSource.Factory(dataSourceFactory), handler, eventListener);
    }

    private HlsMediaSource buildHlsSource() {
        return new HlsMediaSource(uri, dataSourceFactory, handler, eventListener);
    }

    private DashMediaSource buildDashSource() {
        return new DashMediaSource(uri, buildDataSourceFactory(null), new DefaultDashChunkSource.Factory(dataSourceFactory), handler, eventListener);
    }

    private ExtractorMediaSource buildProgressiveSource() {
        return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), handler, eventListener);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    private static boolean isBehindLiveWindowError(ExoPlaybackException e) {
        // Only source errors qualify; the whole cause chain is walked, because the live-window
        // exception may be wrapped.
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

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        if (playbackListener != null) {
            // Duration is read whenever the timeline changes; with no player, 0 is reported.
            playbackListener.onDurationChanged(player == null ? 0 : player.getDuration());
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (playbackListener != null) {
            playbackListener.onLoadingChanged(isLoading);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackListener != null) {
            playbackListener.onBufferingChanged(playbackState == Player.STATE_BUFFERING);
            // Each state change reports playing or paused, so a listener can receive the same
            // state several times in a row.
            if (isPlaying()) playbackListener.onPlaying(); else playbackListener.onPaused();
            if (playbackState == Player.STATE_ENDED) {
                playbackListener.onEnded();
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (isBehindLiveWindowError(e)) {
            // The error came from player, so it is non-null here. If playback was wanted, play()
            // re-prepares at once, resetting position; otherwise the error is reported and the
            // next play re-prepares.
            preparePending = true;//时移丢包，重新prepare
            if (player.getPlayWhenReady()) {
                play();
            } else {
                if (playbackListener != null) {
                    playbackListener.onError();
                }
                if (showErrorToast) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Other errors leave the player idle, so a later play prepares the same source again
            // through the STATE_IDLE check.
            if (playbackListener != null) {
                playbackListener.onError();
            }
            if (showErrorToast) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }
}
