/*
 * MutableLiveData for one-off events: unless sticky, each observer is wrapped so it only gets
 * values set after it subscribed, by comparing against a counter that every setValue bumps.
 */
package com.soltetec.uiframe

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class LiveEvent<T>(var sticky:Boolean = false):MutableLiveData<T>() {

    private var START_VERSION = -1

    private var version:Int = START_VERSION

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (sticky){
            super.observe(owner,observer)
        }else super.observe(owner,ObserverWrapper(observer,this))
    }

    override fun setValue(value: T) {
        version ++
        super.setValue(value)
    }


    class ObserverWrapper<T>(var observer: Observer<in T>, var liveEvent:LiveEvent<T>):Observer<T>{
        /**
         * Starting from the current count skips the value already held: if the count is 2 at
         * subscribe, the attach-time delivery is ignored, and the next setValue makes it 3 and is
         * delivered.
         */
        private var version = liveEvent.version
        override fun onChanged(value: T) {
           if (liveEvent.version > version){
               version = liveEvent.version
               observer.onChanged(value)
           }
        }
    }
}
