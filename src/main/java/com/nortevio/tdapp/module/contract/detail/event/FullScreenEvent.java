/*
 * Event object carrying, in one flag, whether full screen was switched on or off.
 */
package com.nortevio.tdapp.module.contract.detail.event;

import com.nortevio.tdapp.provider.data.INoproguard;

public class FullScreenEvent implements INoproguard {
    public boolean fullScreen;

    public FullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
