/*
 * Contract for a settings component that takes an anchor object and reports to an
 * IndexSettingListener.
 */
package com.nortevio.chart.widget.indexSetting;

import com.nortevio.chart.widget.indexSetting.listenter.IndexSettingListener;

public interface IIndexSetting {

    void setAnchor(Object target);

    void setSettingListener(IndexSettingListener settingListener);

}
