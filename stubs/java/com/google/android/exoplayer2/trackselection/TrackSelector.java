/* Stand-in for ExoPlayer 2.x (not served): the stand-in player plays one track. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
