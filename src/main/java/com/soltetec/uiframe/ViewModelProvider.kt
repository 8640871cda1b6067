/*
 * Helpers that get ViewModels scoped to an activity or fragment. They also find the
 * LifecycleViewModel type a class names in its generic superclass, so a base class can fetch it
 * without being given the type.
 */
package com.soltetec.uiframe

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ViewModelProvider {
    companion object {
        @JvmStatic
        fun <T : ViewModel> getViewModel(context: Any, tClass: Class<T>):T? {
            // Any other kind of context yields null.
            if (context is FragmentActivity) {
                return ViewModelProviders.of(context).get(tClass)
            } else if (context is Fragment) {
                return ViewModelProviders.of(context).get(tClass)
            }
            return null
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : LifecycleViewModel> genViewModelFromParamType(context: Any, clazzSrc: Class<*>): T? {
            var viewModel: LifecycleViewModel? = null
            var clazz:Class<*>? = clazzSrc
            // Climbs the superclasses from clazzSrc until one yields a view model; returns null if
            // none names a LifecycleViewModel type argument.
            while (viewModel == null && clazz != null) {
                val type: Type? = clazz?.getGenericSuperclass()

                // superclasses without type arguments are skipped
                if (type is ParameterizedType) {
                    val types: Array<out Type> = type.actualTypeArguments
                    // The loop keeps going after a match, so the last matching argument of that
                    // superclass wins.
                    for (type1 in types) {

                        if (type1 is Class<*>) {

                            if (LifecycleViewModel::class.java.isAssignableFrom(type1)) {
                                viewModel = getViewModel<LifecycleViewModel>(context,type1 as Class<LifecycleViewModel>)
                            }

                        }

                    }

                }
                clazz = clazz?.superclass
            }
            return viewModel as T?
        }
    }
}
