/*
 * Lazy-loading fragment base whose notifyListeners styles the status bar: from Android 6.0 (API
 * 23) it sets light mode by the flag, while older versions ignore the flag and get a fixed gray
 * colour.
 */
package com.nortevio.tdapp.module.framework;

import android.os.Build;

import com.nortevio.appframework.LazyFragment;
import com.nortevio.appframework.LazyPresenter;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.support.utils.StatusBarUtils;

/**
 * 设置沉浸式
 */
public class NBLazyFragment<T extends LazyPresenter> extends LazyFragment<T> {

    protected final void notifyListeners(boolean isVisible){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightMode(isVisible, getActivity());
        } else {
            setStatusBarColor3(getResources().getColor(R.color.color_gray_statusbar));
        }
    }
}
