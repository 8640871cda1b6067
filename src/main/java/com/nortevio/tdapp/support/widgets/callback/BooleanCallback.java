/*
 * Declares a single-method callback that receives a boolean result.
 */
package com.nortevio.tdapp.support.widgets.callback;

/**
 * 结果回调
 */
public interface BooleanCallback {

    void accept(boolean result);

}
