package com.nortevio.mvp.framework.view;

/**
 * Marker type bounding the view parameter V of every presenter.
 */
public interface MvpView {
}
