/*
 * Gives its subclasses lifecycle callbacks and a way to reach a Context from the Activity or
 * Fragment passed to bindLifecycle. When that owner is a LifecycleOwner, bindLifecycle registers
 * this object as an observer on its lifecycle, so the annotated open hooks run on each matching
 * event. Subclasses override only the hooks they need, and bindLifecycle must be called before any
 * hook can fire.
 */
package com.soltetec.uiframe

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

open class LifecycleViewModel : ViewModel(), LifecycleObserver {

    /**
     * Only the base onUserVisible and onUserInvisible change this flag, so subclasses that
     * override them must call super to keep it accurate.
     */
    var isVisible = false
    var ownerContext: Any? = null // 用于获取context实例

    /**
     * lifecycleOwner 生命周期拥有者，Activity或者Fragment，通过getLifecycle获取
     */
    fun bindLifecycle(lifecycleOwner: Any) {
        // The owner is stored even when it is not a LifecycleOwner, so context can still resolve a
        // plain Activity or Fragment.
        ownerContext = lifecycleOwner
        if (lifecycleOwner is LifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    /**
     * An Activity is returned as itself, and a Fragment returns its host activity, which is null
     * while the fragment is detached; any other owner, or any thrown error, gives null.
     */
    val context: Context?
        get() {
        try {
            when (ownerContext) {
                is Activity -> {
                    return ownerContext as Activity
                }
                is Fragment -> {
                    return (ownerContext as Fragment).activity
                }
                else -> {
                }
            }
        } catch (e: Throwable) {

        }
        return null
    }

    override fun onCleared() {
        super.onCleared()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestory() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

    open fun onUserVisible(isFirst: Boolean) {
        this.isVisible = true
    }

    open fun onUserInvisible(isFirst: Boolean) {
        this.isVisible = false
    }
}
