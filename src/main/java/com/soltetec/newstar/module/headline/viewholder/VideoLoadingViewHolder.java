/*
 * Wraps the video-mode loading skeleton row, which RecommendAdapter never binds.
 */
package com.soltetec.newstar.module.headline.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class VideoLoadingViewHolder extends BaseViewHolder {

    public VideoLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
