/*
 * Wraps a list of compass history points and picks the one to display.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

import java.util.ArrayList;
import java.util.List;

public class CompassHistory {
    public List<CompassHistoryPoint> data = new ArrayList<>();

    /**
     * An empty list gives null, and a one-entry list gives that entry even if it is null.
     * Otherwise entry 0 is used unless it is null, in which case entry 1 is used, so [null, p]
     * gives p.
     */
    public CompassHistoryPoint getValidData() {
        if (data.size() == 0) {
            return null;
        }
        if (data.size() < 2) {
            return data.get(0);
        }
        return data.get(0) == null ? data.get(1) : data.get(0);
    }

}
