/*
 * Fragment base bound to a BasePresenter type, adding no members of its own.
 */
package com.nortevio.tdapp.module.framework;

import com.nortevio.appframework.BaseFragment;

public abstract class PresenterBase<T extends BasePresenter> extends BaseFragment<T> {

}
