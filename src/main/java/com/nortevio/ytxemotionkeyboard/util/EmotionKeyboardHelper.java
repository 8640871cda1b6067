/*
 * The constructor registers a global-layout listener on the decor view; on each layout pass it
 * measures the keyboard through ViewHeightUtil and sets the target's bottom padding to its padding
 * at construction plus that height. release unregisters the listener and restores the original
 * padding.
 */
package com.nortevio.ytxemotionkeyboard.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a view above the soft keyboard: while the keyboard covers the activity, the view (the
 * activity's content by default) gets a bottom padding of the keyboard's height.
 */
public class EmotionKeyboardHelper {
    private final Activity activity;
    private final View target;
    private final int basePadding;
    /**
     * Kept in a field so release removes the very instance that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::adjust;

    public EmotionKeyboardHelper(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public EmotionKeyboardHelper(Activity activity, View target) {
        this.activity = activity;
        this.target = target;
        // Captured once, so the keyboard's height is always added to the original padding and
        // never piles up over layouts.
        this.basePadding = target == null ? 0 : target.getPaddingBottom();
        // With a null target nothing is registered and release does nothing.
        if (target != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void adjust() {
        int keyboard = ViewHeightUtil.getKeyboardHeight(activity, true);
        int padding = basePadding + keyboard;
        // Setting the padding only when it differs spares a new layout pass on callbacks where
        // nothing changed.
        if (target.getPaddingBottom() != padding) {
            target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), padding);
        }
    }

    public void release() {
        if (target != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), basePadding);
        }
    }
}
