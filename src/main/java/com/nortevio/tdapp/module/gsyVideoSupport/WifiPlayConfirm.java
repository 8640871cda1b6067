/*
 * Process-wide flag, initially true, that SampleCoverVideo clears when it first warns about
 * playing off wifi.
 */
package com.nortevio.tdapp.module.gsyVideoSupport;

public class WifiPlayConfirm {
    private static boolean confirmed = true;

    public static boolean isConfirmed() {
        return confirmed;
    }

    public static void setConfirmed(boolean confirmed) {
        WifiPlayConfirm.confirmed = confirmed;
    }
}
