/*
 * Declares a generic single-method callback that receives one result of type P.
 */
package com.nortevio.tdapp.support.widgets.callback;

/**
 * 结果回调
 */
public interface ResultCallback<P> {

    void accept(P t);

}
