package com.sina.ggt.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the frames of another AnimationDrawable once and reports its start and its end, so that a
 * caller can chain a second animation after it.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::onAnimationFinish;

    public CustomAnimationDrawable(AnimationDrawable frames) {
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            addFrame(frames.getFrame(i), frames.getDuration(i));
        }
        setOneShot(true);
    }

    @Override
    public void start() {
        handler.removeCallbacks(finish);
        // selectDrawable(0) rewinds a one-shot animation that has already run.
        selectDrawable(0);
        super.start();
        onAnimationStart();
        handler.postDelayed(finish, totalDuration());
    }

    @Override
    public void stop() {
        super.stop();
        handler.removeCallbacks(finish);
    }

    private long totalDuration() {
        long total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        return total;
    }

    public abstract void onAnimationStart();

    public abstract void onAnimationFinish();
}
