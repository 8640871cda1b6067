/*
 * Contract for tabs that show or switch the current index type and report changes.
 */
package com.nortevio.chart.widget.indexSetting;

import com.nortevio.chart.listener.OnIndexChangedListener;

public interface  IIndexTabContainer {

    void setOnIndexChangedListener(OnIndexChangedListener listener);

    void showIndex(String indexType);

    String getCurrentIndexType();

    void switchIndex();

}
