/* Stand-in for ExoPlayer 2.x (not served): builds the stand-in player. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }

    private ExoPlayerFactory() {
    }
}
