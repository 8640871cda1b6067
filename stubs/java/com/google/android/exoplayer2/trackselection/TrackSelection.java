/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
