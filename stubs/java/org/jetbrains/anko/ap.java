package org.jetbrains.anko;

import android.widget.TextView;

/**
 * Stand-in for Anko (org.jetbrains.anko, not served), under the shrunk name the code calls: the
 * setter of the textColor property.
 */
public final class ap {
    private ap() {
    }

    public static void a(TextView view, int color) {
        view.setTextColor(color);
    }
}
