/*
 * Wraps findViewById with a generic cast, so callers get the view type they assign to without
 * casting at the call site.
 */
package com.nortevio.support.core.ui;

import android.view.View;

import androidx.annotation.IdRes;

public class ViewFinder {
    public static <V extends View> V findView(View view, @IdRes int id) {
        return (V) view.findViewById(id);
    }
}
