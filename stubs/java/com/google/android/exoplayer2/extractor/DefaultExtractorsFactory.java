/* Stand-in for ExoPlayer 2.x (not served). */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
