/* Stand-in for ExoPlayer 2.x (not served): the subtitle output interface. */
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {
    public interface Output {
        void onCues(List<Cue> cues);
    }

    private TextRenderer() {
    }
}
