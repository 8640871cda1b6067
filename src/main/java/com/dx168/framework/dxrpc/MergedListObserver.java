/*
 * Abstract RxJava Observer of MergedList; subclasses implement the callbacks.
 */
package com.dx168.framework.dxrpc;

import io.reactivex.Observer;

public abstract class MergedListObserver implements Observer<MergedList> {
}
