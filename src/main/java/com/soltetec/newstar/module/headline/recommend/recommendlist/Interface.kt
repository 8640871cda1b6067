package com.soltetec.newstar.module.headline.recommend.recommendlist

import com.nortevio.ngt.player.YtxPlayerView
import com.soltetec.newstar.module.headline.data.RecommendInfo

/**
 * The listeners of the information list's rows.
 */
interface Interface {

    /** Taps on a row's article, video detail or opinion. */
    interface OnRecommendClickListener {
        fun onArticleClick(recommendInfo: RecommendInfo)

        fun onVideoDetailClick(recommendInfo: RecommendInfo)

        fun onOpinionClick(code: String?, name: String?)
    }

    /**
     * A row's video: the host is told that it plays and asked for its play url, which the row
     * doesn't carry yet.
     */
    interface VideoPlayListener {
        fun onPlayVideo(recommendInfo: RecommendInfo)

        fun onGetVideoUrl(recommendInfo: RecommendInfo, position: Int, playerView: YtxPlayerView)

        /** The row's player was started and has no url yet. */
        fun onPlayVideo(recommendInfo: RecommendInfo, position: Int, playerView: YtxPlayerView) {
            onPlayVideo(recommendInfo)
            onGetVideoUrl(recommendInfo, position, playerView)
        }

        fun onVideoStop(recommendInfo: RecommendInfo) {
        }
    }
}
