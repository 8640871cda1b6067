/* Stand-in for ExoPlayer 2.x (not served): the stand-in player reports no renderer events. */
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
