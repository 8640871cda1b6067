/*
 * Callback interface that receives one untyped value through accept.
 */
package com.nortevio.support.core.utils;

public interface ValueCallback2 {
    void accept(Object o);
}
