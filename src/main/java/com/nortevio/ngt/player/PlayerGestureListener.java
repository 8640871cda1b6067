/*
 * Turns touch gestures on the player view into GestureCallback calls. Taps go straight through.
 * Scrolls are routed by where the finger first landed, split into thirds of the screen width:
 * volume, brightness or seek. Double taps and brightness slides are ignored while playerView
 * reports a live controller. onDown resets the seek accumulator, so each gesture starts from zero.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener{

    private YtxPlayerView playerView;
    private GestureCallback callback = null;
    /**
     * Sum of the seek fractions the callback has rejected during the current gesture; cleared on
     * each onDown and whenever a seek slide is accepted.
     */
    private float accumulatedSlide = 0f;
    private Context context;

    public interface GestureCallback {
        boolean onSingleTap();

        boolean onBrightnessSlide(float percent);

        boolean onVolumeSlide(float percent);

        boolean onDoubleTap2();

        boolean onSeekSlide(float percent);
    }

    public PlayerGestureListener(YtxPlayerView playerView, GestureCallback callback) {
        this.playerView = playerView;
        this.context = playerView.getContext();
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new touch starts with no leftover seek amount from the previous gesture.
        accumulatedSlide = 0f;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onSingleTap();
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (playerView.isLiveController()) return super.onDoubleTap(e); //直播不可全屏
        callback.onDoubleTap2();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int width = DeviceUtils.getScreenWidth(context);
        float oldX = e1.getX(), oldY = e1.getY();
        float newX = e2.getX(), newY = e2.getY();
        // Distances are divided by the screen width to give fractions. With a width of 1080, a
        // start x of 360 or less adjusts volume, x below 720 adjusts brightness, and anything else
        // seeks.
        if (oldX <= width / 3) {  //调节音量
            callback.onVolumeSlide(distanceY / width);
        } else if(oldX < width * 2 / 3){ //亮度
            if (playerView.isLiveController()) return super.onScroll(e1, e2, distanceX, distanceY);
            callback.onBrightnessSlide(-distanceX / width);
        } else {
            // Slides are accumulated until the callback accepts them
            if(!callback.onSeekSlide(distanceY / width + accumulatedSlide)){
                accumulatedSlide += (distanceY / width);
            } else {
                accumulatedSlide = 0f;
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
