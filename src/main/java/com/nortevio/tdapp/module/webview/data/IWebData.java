/*
 * Read-only, parcelable description of a web page to open. It covers the source kind, URL, titles,
 * injected data, share and right-button settings, reload and history options, an analytics map,
 * and the flags for request parameters and theme.
 */
package com.nortevio.tdapp.module.webview.data;

import android.os.Parcelable;

import java.util.Map;

public interface IWebData extends Parcelable {
    WebDataType getDataType();
    String getTitle();
    String getSubTitle();
    String getUrl();
    String getInjectData();
    boolean isCanShare();
    Share getShare();
    boolean canReload();
    boolean isShowH5Title();
    RightAction getRightAction();
    boolean canUsePageHistory();
    Map<String, Object> getSensorData();

    boolean isNeedToken();
    boolean isNeedUid();
    boolean isNeedEnv();
    boolean isNeedAppVersion();
    boolean isNeedWithToken();
    boolean hasTheme();
    boolean isDark();

}
