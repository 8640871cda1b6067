package com.nortevio.tdapp.support.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations: a card flip (a view turns away about its vertical axis and hides, the
 * other turns in and shows) and the safe cancel of an animator.
 */
public class AnimationUtil {
    private static final long FLIP_MILLIS = 250;

    /** Cancels the animator where there is one and it runs. */
    public static void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /** Turns the view from edge-on to facing the user, shown from the start. */
    public static void showFlip(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator flip = ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f);
        flip.setDuration(FLIP_MILLIS);
        flip.start();
    }

    /** Turns the view edge-on, then hides it. */
    public static void hideFlip(final View view) {
        ObjectAnimator flip = ObjectAnimator.ofFloat(view, "rotationY", 0f, 90f);
        flip.setDuration(FLIP_MILLIS);
        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setRotationY(0f);
            }
        });
        flip.start();
    }
}
