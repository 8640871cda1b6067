package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/**
 * Stand-in for ARouter's service interface: a routed service, made once and initialised with the
 * application context on its first lookup.
 */
public interface IProvider {
    void init(Context context);
}
