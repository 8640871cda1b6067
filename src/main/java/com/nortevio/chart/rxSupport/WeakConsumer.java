/*
 * Base class for RxJava consumers that reach their target only through a WeakReference. getTarget
 * returns null once that target has been collected, so accept must check it.
 */
package com.nortevio.chart.rxSupport;

import androidx.annotation.Nullable;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public abstract class WeakConsumer<T, R> implements Consumer<R> {

    WeakReference<T> target;

    public WeakConsumer(T target) {
        this.target = new WeakReference<>(target);
    }

    @Nullable
    public T getTarget() {
        if (this.target == null) return null;
        return this.target.get();
    }
}
