/* Stand-in for ExoPlayer 2.x (not served): the live position fell out of the stream's window. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
