package com.alibaba.android.arouter.facade;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Stand-in for ARouter's postcard: a path on its way to the route registered for it.
 */
public final class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The service registered under the path (made and initialised once), or null where none is. */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
