package org.jetbrains.anko;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for Anko (org.jetbrains.anko, not served), under the shrunk name the code calls: the
 * setter of the backgroundDrawable property.
 */
public final class ad {
    private ad() {
    }

    public static void a(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
