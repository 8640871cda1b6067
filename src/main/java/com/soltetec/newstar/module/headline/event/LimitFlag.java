/*
 * Carries one public, mutable boolean saying whether a limit applies.
 */
package com.soltetec.newstar.module.headline.event;

public class LimitFlag {
    public boolean limit;

    public LimitFlag(boolean limit) {
        this.limit = limit;
    }

}
