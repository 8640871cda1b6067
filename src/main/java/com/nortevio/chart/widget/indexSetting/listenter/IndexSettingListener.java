/*
 * Callback for an add or subtract button click, given the type of button that fired.
 */
package com.nortevio.chart.widget.indexSetting.listenter;

import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;

public interface IndexSettingListener {
    void onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType type);
}
