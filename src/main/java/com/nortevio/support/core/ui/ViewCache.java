/*
 * Memoizes findViewById results for each parent view in a SparseArray stored as that view's tag,
 * so repeated lookups of the same id skip the view-tree search.
 */
package com.nortevio.support.core.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * 复用之前缓存的View对象
 */
public class ViewCache {
    public static <T extends View> T findCachedView(View view, int id) {
        // The view's tag must be unset or already hold this SparseArray. When an id is not found,
        // null is stored, so it is searched again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
