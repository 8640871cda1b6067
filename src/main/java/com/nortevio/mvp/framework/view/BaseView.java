package com.nortevio.mvp.framework.view;

/**
 * Base of the screen contracts that a presenter drives.
 */
public interface BaseView extends MvpView {
}
