/* Stand-in for ExoPlayer 2.x (not served): the stand-in reports no loading events. */
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
