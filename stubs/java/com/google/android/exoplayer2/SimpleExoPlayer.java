/*
 * Stand-in for ExoPlayer 2.x (not served): a player without decoders. It runs the states of a real
 * one: prepare loads the media source's timeline on a background thread (BUFFERING, then READY or
 * IDLE with an error), the position follows the clock at the set speed while playing, seeks move
 * it, and a stream of known length ends (ENDED) when its position reaches the duration. Nothing
 * is drawn on the surfaces; the first frame counts as rendered once READY.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endRunnable = this::onReachedEnd;
    private final java.util.ArrayDeque<java.util.function.Consumer<EventListener>> pendingEvents = new java.util.ArrayDeque<>();
    private VideoListener videoListener;
    private TextRenderer.Output textOutput;
    private Object surface;

    private MediaSource mediaSource;
    private int prepareCount;
    private Timeline timeline = Timeline.EMPTY;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private long positionMs;
    private long clockStartMs = -1;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource source) {
        prepare(source, true, true);
    }

    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        syncPosition();
        mediaSource = source;
        if (resetPosition) {
            positionMs = 0;
        }
        final int prepare = ++prepareCount;
        setState(STATE_BUFFERING);
        notifyLoading(true);
        LOADER.execute(() -> {
            Timeline loaded = null;
            IOException error = null;
            try {
                loaded = source.prepareSource();
            } catch (IOException e) {
                error = e;
            }
            final Timeline result = loaded;
            final IOException failure = error;
            handler.post(() -> onSourcePrepared(prepare, result, failure));
        });
    }

    private void onSourcePrepared(int prepare, Timeline loaded, IOException error) {
        if (released || prepare != prepareCount) {
            return;
        }
        notifyLoading(false);
        if (error != null) {
            setState(STATE_IDLE);
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            notifyListeners(listener -> listener.onPlayerError(exception));
            return;
        }
        timeline = loaded;
        notifyListeners(listener -> listener.onTimelineChanged(timeline, null, 0));
        setState(STATE_READY);
        // Fires at once on READY with nothing drawn, and onVideoSizeChanged is never called;
        // ExoPlayer calls both from its video renderer.
        if (videoListener != null) {
            videoListener.onRenderedFirstFrame();
        }
    }

    /** Prepares the last media source again after an error. */
    public void retry() {
        if (mediaSource != null && state == STATE_IDLE) {
            prepare(mediaSource, false, false);
        }
    }

    private boolean isClockRunning() {
        return state == STATE_READY && playWhenReady;
    }

    /** Moves the position on by the time played since the clock last started. */
    private void syncPosition() {
        if (clockStartMs >= 0) {
            long now = SystemClock.elapsedRealtime();
            positionMs += (long) ((now - clockStartMs) * parameters.speed);
            clockStartMs = now;
            long duration = getDuration();
            if (duration != C.TIME_UNSET && positionMs > duration) {
                positionMs = duration;
            }
        }
    }

    /** Starts or stops the clock to match the state, and schedules the end of a stream of known length. */
    private void updateClock() {
        syncPosition();
        handler.removeCallbacks(endRunnable);
        if (!isClockRunning()) {
            clockStartMs = -1;
            return;
        }
        clockStartMs = SystemClock.elapsedRealtime();
        long duration = getDuration();
        if (duration != C.TIME_UNSET) {
            handler.postDelayed(endRunnable, Math.max(0, (long) ((duration - positionMs) / parameters.speed)));
        }
    }

    private void onReachedEnd() {
        syncPosition();
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            updateClock();
            notifyListeners(listener -> listener.onPositionDiscontinuity(0));
            return;
        }
        positionMs = getDuration();
        setState(STATE_ENDED);
    }

    /**
     * Tells the listeners of an event. An event raised while they are being told (a listener that
     * calls back into the player) waits until they have heard the current one, as in the player.
     */
    private void notifyListeners(java.util.function.Consumer<EventListener> event) {
        pendingEvents.add(event);
        if (pendingEvents.size() > 1) {
            return;
        }
        while (!pendingEvents.isEmpty()) {
            for (EventListener listener : listeners) {
                pendingEvents.peek().accept(listener);
            }
            pendingEvents.remove();
        }
    }

    private void setState(int newState) {
        state = newState;
        updateClock();
        final boolean play = playWhenReady;
        final int now = state;
        notifyListeners(listener -> listener.onPlayerStateChanged(play, now));
    }

    private void notifyLoading(boolean loading) {
        notifyListeners(listener -> listener.onLoadingChanged(loading));
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        // Listeners hear of the mode even when it is unchanged, unlike ExoPlayer, which reports
        // only a mode that differs from the current one.
        notifyListeners(listener -> listener.onRepeatModeChanged(repeatMode));
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public boolean getShuffleModeEnabled() {
        // Always false, as nothing here turns shuffle on; ExoPlayer returns the mode set through
        // setShuffleModeEnabled.
        return false;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    /** A live window can't be sought; in a stream of known length the position is kept within it. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (timeline.isEmpty() || !timeline.getWindow(windowIndex, new Timeline.Window()).isSeekable) {
            return;
        }
        long duration = getDuration();
        this.positionMs = Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        if (clockStartMs >= 0) {
            clockStartMs = SystemClock.elapsedRealtime();
        }
        if (state == STATE_ENDED && this.positionMs < duration) {
            state = STATE_READY;
        }
        notifyListeners(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        setState(state);
    }

    @Override
    public void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters) {
        syncPosition();
        parameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        updateClock();
        notifyListeners(listener -> listener.onPlaybackParametersChanged(parameters));
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return timeline.isEmpty() ? C.TIME_UNSET : timeline.getWindow(0, new Timeline.Window()).durationMs;
    }

    @Override
    public long getCurrentPosition() {
        syncPosition();
        return positionMs;
    }

    /** Without decoding, all of a stream of known length counts as buffered once prepared. */
    @Override
    public long getBufferedPosition() {
        long duration = getDuration();
        return state == STATE_READY || state == STATE_ENDED ? (duration == C.TIME_UNSET ? getCurrentPosition() : duration) : getCurrentPosition();
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(endRunnable);
        clockStartMs = -1;
        listeners.clear();
        state = STATE_IDLE;
    }

    /**
     * Ignored here; ExoPlayer passes the mode on to its video renderers.
     */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (videoListener == listener) {
            videoListener = null;
        }
    }

    public void setTextOutput(TextRenderer.Output output) {
        // Kept only for the matching clear call; no cues are ever sent to it, unlike ExoPlayer,
        // whose text renderer delivers them.
        textOutput = output;
    }

    public void clearTextOutput(TextRenderer.Output output) {
        if (textOutput == output) {
            textOutput = null;
        }
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        // Kept only for the matching clear call; nothing is drawn on it, where ExoPlayer renders
        // video to the view's surface, as it does for a texture view.
        surface = surfaceView;
    }

    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (surface == surfaceView) {
            surface = null;
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        surface = textureView;
    }

    public void clearVideoTextureView(TextureView textureView) {
        if (surface == textureView) {
            surface = null;
        }
    }

    /**
     * Ignored here, as are the video debug listener and the metadata output below; ExoPlayer
     * registers each one for its renderers' events.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setMetadataOutput(MetadataOutput output) {
    }
}
