/*
 * Process-wide static store for the last line type and main and sub index types, shared between
 * chart screens. While sync is false every setter returns without writing, and clear resets all
 * three values to null.
 */
package com.nortevio.chart;

import com.nortevio.chart.model.LineType;

public class ChartStateSyncManager {
    private static LineType lineType;
    private static String subIndexType;
    private static String mainIndexType;
    /**
     * setSyncState writes this static flag, so calling it on any instance affects every caller.
     */
    private static boolean sync = true;

    public void setSyncState(boolean sync) {
        this.sync = sync;
    }

    public static void clear() {
        lineType = null;
        subIndexType = null;
        mainIndexType = null;
    }

    public static LineType getLineType() {
        return lineType;
    }

    public static void setLineType(LineType lineType) {
        if (!sync) {
            return;
        }
        ChartStateSyncManager.lineType = lineType;
    }

    public static String getSubIndexType() {
        return subIndexType;
    }

    public static void setSubIndexType(String subIndexType) {
        if (!sync) {
            return;
        }
        ChartStateSyncManager.subIndexType = subIndexType;
    }

    public static String getMainIndexType() {
        return mainIndexType;
    }

    public static void setMainIndexType(String mainIndexType) {
        if (!sync) {
            return;
        }
        ChartStateSyncManager.mainIndexType = mainIndexType;
    }
}
