package com.nortevio.mvp.framework.presenter;

/**
 * Presenter 接口
 */

public interface Presenter<M, V> {

}
