/*
 * Slides a view vertically by one full height of itself to show or hide it, with one entry for a
 * view anchored at the top and one for a view anchored at the bottom. Each call cancels the
 * running animation, builds a 300 ms linear translation measured in the view's own height, and
 * starts it. The listener makes the view visible when the slide starts and sets its final
 * visibility when it ends. Fill-after is off, so the view goes back to its laid-out position after
 * the slide, and only that final visibility decides whether it stays on screen.
 */
package com.nortevio.ngt.player;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewSlideAnimator {

    public static void animateSlideFromTop(final View view, final boolean visible) {
        if (view == null) return;
        // Clearing first means only this new slide drives the view's position and visibility
        // callbacks from here on.
        view.clearAnimation();

        // Deltas are fractions of the view's own height: showing runs from -1 (one height above,
        // off its top edge) down to 0, and hiding runs from 0 up to -1.
        float startYDelta = visible ? -1 : 0;
        float endYDelta = visible ? 0 : -1;

        TranslateAnimation slideAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, startYDelta,
                Animation.RELATIVE_TO_SELF, endYDelta
        );
        slideAction.setDuration(300);
        // With fill-after off, a hiding slide would snap back into view when it finishes, so
        // hiding depends on the end callback setting INVISIBLE.
        slideAction.setFillAfter(false);
        slideAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A hidden view must be visible while it slides in, so visibility is forced at
                // start in both directions.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAction.setInterpolator(new LinearInterpolator());
        view.startAnimation(slideAction);
    }

    public static void animateSlideFromBottom(final View view, final boolean visible) {
        if (view == null) return;
        view.clearAnimation();

        // Mirror of the top slide: positive deltas push the view one height downward, so showing
        // runs from 1 to 0 and hiding from 0 to 1.
        float startYDelta = visible ? 1 : 0;
        float endYDelta = visible ? 0 : 1;

        TranslateAnimation slideAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, startYDelta,
                Animation.RELATIVE_TO_SELF, endYDelta
        );
        slideAction.setDuration(300);
        slideAction.setFillAfter(false);
        slideAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAction.setInterpolator(new LinearInterpolator());
        view.startAnimation(slideAction);
    }

}
