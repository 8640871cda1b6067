package com.alrevel.common.core.rxbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's event bus, handed on to the app's bus (EventBus' default one): an event posted
 * here reaches every subscriber of its type there.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
