package com.nortevio.appframework;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;

/**
 * This framework's fragment base: the one of com.quarinex.appframework (presenter created in
 * onCreate, paused and resumed as the fragment is hidden or shown), plus a layout resource and the
 * status bar colour.
 */
public abstract class BaseFragment<T extends FragmentPresenter> extends com.quarinex.appframework.BaseFragment<T> {

    /**
     * A subclass that returns a layout gets it inflated as its view; 0 leaves onCreateView to it.
     */
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResource();
        if (layout != 0) {
            return inflater.inflate(layout, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Colours the window's status bar, from Lollipop on.
     */
    protected void setStatusBarColor3(int color) {
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
