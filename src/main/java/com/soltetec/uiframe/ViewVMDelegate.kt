/*
 * Lifecycle observer that owns a lazily inflated view and a view model of type VM. bindLifecycle
 * stores the owner, creates the view model once and binds it. It also registers this object so the
 * annotated methods below receive lifecycle events. getView inflates the layout on its first call
 * and adds an attach listener. That listener rebinds when the view is attached and removes the
 * observer when it is detached.
 */
package com.soltetec.uiframe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

open class ViewVMDelegate<VM : LifecycleViewModel> : LifecycleObserver {
    var vm: VM? = null
    var lifecycleOwner: Any? = null
    var contentView: View? = null
    /**
     * 绑定生命周期
     *
     * @param lifecycleOwner
     */
    fun bindLifecycle(lifecycleOwner: Any) {
        this.lifecycleOwner = lifecycleOwner;
        // Kept across rebinds, so reattaching the view reuses the same view model while its
        // bindLifecycle runs again.
        if (vm == null) {
            vm = ViewModelProvider.genViewModelFromParamType<VM>(lifecycleOwner, this::class.java)
        }
        vm?.bindLifecycle(lifecycleOwner)
        // 注册observer 方便生命周期回调
        if (lifecycleOwner is LifecycleOwner) {
            lifecycleOwner.lifecycle?.addObserver(this)
        }
    }

    fun getlfOwner(): LifecycleOwner {
        // Throws if the owner is null or not a LifecycleOwner.
        return lifecycleOwner as LifecycleOwner
    }

    fun <T : ViewModel> getViewModel(tClass : Class<T>) : T? {
        return if (lifecycleOwner == null) null else ViewModelProvider.getViewModel(getlfOwner(), tClass)
    }

    /**
     * 解绑生命周期
     */
    fun unbindLifecycle(lifecycleOwner: Any) {
        if (lifecycleOwner is LifecycleOwner) {
            // Only the observer is removed; vm and lifecycleOwner are kept for the next attach.
            lifecycleOwner.lifecycle?.removeObserver(this)
        }
    }

    open fun getLayoutResId(): Int { return 0}

    open fun onAttached() {}

    open fun onDetached() {}

    open fun onViewCreated(view: View) {}
    /**
     * 创建视图
     */
    private fun createView(viewGroup: ViewGroup): View? {
        val resId = getLayoutResId()
        val contentView = if (resId != 0) LayoutInflater.from(viewGroup.context).inflate(resId, viewGroup, false) else null
        return contentView
    }

    fun getView(viewGroup: ViewGroup): View {
        if (contentView == null) {
            // createView returns null when getLayoutResId is 0, so this throws unless a subclass
            // supplies a layout.
            contentView = createView(viewGroup)!!
            contentView?.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener{
                override fun onViewAttachedToWindow(view: View?) {
                    onAttached()
                    // Rebinds only if bindLifecycle has already stored an owner.
                    lifecycleOwner?.let {
                        bindLifecycle(it)
                    }
                }

                override fun onViewDetachedFromWindow(view: View?) {
                    onDetached()
                    lifecycleOwner?.let {
                        unbindLifecycle(it)
                    }
                }
            })
        }
        val view = contentView!!
        // Runs on every getView call, not only after the first inflation.
        onViewCreated(view)
        return view
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestory() {

    }
}
