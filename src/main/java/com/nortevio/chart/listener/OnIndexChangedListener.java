/*
 * Extends the adapter's settings callback with index-switch and show-settings events, each
 * carrying the originating View.
 */
package com.nortevio.chart.listener;

import android.view.View;

import com.nortevio.chart.widget.indexSetting.adapter.IndexSettingBaseAdapter;

public interface OnIndexChangedListener extends IndexSettingBaseAdapter.OnIndexSettingChangedListener {
    @Override
    void onIndexSettingChanged(View v,String indexBuilder);

    void onIndexSwitched(View v,String oldIndex, String newIndex);

    void onShowIndexSetting(View v,String showingIndex);

    /**
     * Does nothing for all three callbacks, so it can stand in wherever no listener is supplied.
     */
    OnIndexChangedListener DEFAULT = new OnIndexChangedListener() {
        @Override
        public void onIndexSwitched(View v,String oldIndex, String newIndex) {

        }

        @Override
        public void onShowIndexSetting(View v,String showingIndex) {

        }

        @Override
        public void onIndexSettingChanged(View v,String indexBuilder) {

        }
    };

}
