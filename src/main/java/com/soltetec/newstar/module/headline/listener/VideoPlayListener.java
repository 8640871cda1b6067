/*
 * Lets the host supply a row's play URL when none is cached yet, and learn when full screen was
 * left.
 */
package com.soltetec.newstar.module.headline.listener;

import com.nortevio.ngt.player.YtxPlayerView;
import com.soltetec.newstar.module.headline.data.RecommendInfo;

public interface VideoPlayListener {
    void onPlayVideo(RecommendInfo info, int position, YtxPlayerView playerView);

    void onVideoStop(RecommendInfo info);
}
