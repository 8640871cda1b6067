/*
 * Wraps the footer row shown after the last item and exposes its loading text view;
 * RecommendAdapter does not bind it.
 */
package com.soltetec.newstar.module.headline.viewholder;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.soltetec.newstar.module.R;

public class FooterViewHolder extends BaseViewHolder {

    public TextView loadingText;

    public FooterViewHolder(View itemView) {
        super(itemView);
        loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
    }
}
