package com.quarinex.appframework;

/**
 * Base of the MVP screens: a LazyLoadFragment with its presenter.
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends LazyLoadFragment<T> {
}
