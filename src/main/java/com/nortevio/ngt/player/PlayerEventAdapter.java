package com.nortevio.ngt.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * One listener for the player's debug events (audio and video renderers, metadata, DRM sessions
 * and media source loading), which the managers hand to the player and its sources; it acts on
 * none of them.
 */
public class PlayerEventAdapter implements Player.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataOutput, DefaultDrmSessionManager.EventListener,
        ExtractorMediaSource.EventListener, MediaSourceEventListener {
}
