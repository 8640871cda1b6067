/*
 * Wraps the mixed-list loading skeleton row, which RecommendAdapter never binds.
 */
package com.soltetec.newstar.module.headline.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class DiscoveryLoadingViewHolder extends BaseViewHolder {

    public DiscoveryLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
