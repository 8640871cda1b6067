/*
 * Turns MPAndroidChart gesture callbacks into a long-press highlight mode for the chart. A long
 * press that the gesture armed sets highlighting and forwards the touch to every registered
 * HighlightObserver. Drags keep forwarding until clearHighlight resets the flag and tells the
 * observers and the ChartHighlightListener to hide. When a gesture ends, the highlight is hidden
 * at once if enabled; otherwise a five-second RxJava timer hides it on the main thread. Single
 * taps go to the TouchListener and double taps to the ChartTapListener.
 */
package com.nortevio.stock.chart.gesture;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChartGestureHandler implements OnChartGestureListener {
    /**
     * Set by a double tap and cleared at gesture end; while it is set, a new gesture does not arm
     * the long press.
     */
    private boolean chartTouched;
    /**
     * True while long-press highlighting is active; it gates drag forwarding and blocks a second
     * long-press start.
     */
    private boolean highlighting;
    private boolean longPressPending;
    private ChartTapListener chartTarget;
    /**
     * Pending five-second hide from a gesture end while disabled; a new gesture start cancels it
     * and hides at once.
     */
    private Subscription hideTimer;
    private ChartHighlightListener highlightCallback;
    private boolean enabled = true;

    private final TouchObservable highlightObservers = new TouchObservable();
    private TouchListener touchListener;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    // Arms the long press unless the chart was just tapped, and drops a pending delayed hide
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (!chartTouched) {
            longPressPending = true;
        }
        if (hideTimer != null && !hideTimer.isUnsubscribed()) {
            hideTimer.unsubscribe();
            clearHighlight();
        }
    }

    // Hides the highlight at once when enabled, otherwise after five seconds
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Resetting both flags here lets the next gesture start from a clean state, however this
        // one ended.
        longPressPending = false;
        chartTouched = false;
        if (enabled) {
            clearHighlight();
        } else {
            // Drops any timer still pending, so at most one delayed hide is live at a time.
            if (hideTimer != null && !hideTimer.isUnsubscribed()) hideTimer.unsubscribe();
            // Observable.timer emits one value after the delay and completes, and observeOn
            // delivers that emission on the main thread, so clearHighlight runs there.
            hideTimer = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object aLong) {
                        onTimerFired((Long) aLong);
                    }

                    public void onTimerFired(Long count) {
                        clearHighlight();
                    }
                });
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // Starts highlighting only if this gesture armed it and none is active already, then sends
        // the press position so observers can draw at once.
        if (longPressPending && !highlighting) {
            highlighting = true;
            // highlighting must already be true here, or notifyHighlightObservers would return
            // without notifying.
            notifyHighlightObservers(me);
            if (highlightCallback != null) {
                highlightCallback.onLongPressed();
            }
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void handleDoubleTap(Chart chart, MotionEvent me) {
        // Marks the tap so the next gesture start skips arming, and disarms any long press within
        // this gesture.
        chartTouched = true;
        longPressPending = false;
        if (chartTarget != null) chartTarget.onDoubleTap(chart, me);
    }

    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    public void handleTranslate(MotionEvent me, float dX, float dY,
            BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
    }

    // Moves the highlight while a long press is active
    @Override
    public void handleDrag(MotionEvent me,
            BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
        if (highlighting) {
            notifyHighlightObservers(me);
        }
    }

    @Override
    public void handleSingleTap(Chart chart, MotionEvent me) {
        // While disabled, tapping dismisses a highlight that would otherwise linger until the
        // timer fires.
        if (!enabled) clearHighlight();
        if (touchListener != null) touchListener.onTouch(me);
    }

    /**
     * Sets the highlighting flag directly, without notifying observers or the callback.
     */
    public void setLongPressed(boolean longPress) {
        this.highlighting = longPress;
    }

    public void addHighlightObserver(HighlightObserver observer) {
        highlightObservers.registerObserver(observer);
    }

    public void removeHighlightObserver(HighlightObserver observer) {
        highlightObservers.removeObserver(observer);
    }

    private void notifyHighlightObservers(MotionEvent me) {
        if (!highlighting) return;

        highlightObservers.notifyTouch(me);
    }

    /**
     * Resets highlighting, then tells every observer and the callback; it runs even when nothing
     * is highlighted.
     */
    public void clearHighlight() {
        if (highlightObservers != null) {
            highlighting = false;
            highlightObservers.notifyHideHighlight();
            if (highlightCallback != null) {
                highlightCallback.onHighlightHidden();
            }
        }
    }

    public void setChartTarget(ChartTapListener target) {
        this.chartTarget = target;
    }

    public void setHighlightCallback(ChartHighlightListener callback) {
        this.highlightCallback = callback;
    }

    public interface HighlightObserver {
        void onChartTouch(MotionEvent me);
        void hideHighlight();
    }

    /**
     * Builds on android.database.Observable, whose registerObserver rejects null and duplicate
     * observers with an exception.
     */
    public final class TouchObservable extends android.database.Observable<HighlightObserver> {
        // Ignores null or unknown observers instead of throwing
        @Override
        public void unregisterObserver(HighlightObserver observer) {
            removeObserver(observer);
        }

        /**
         * Walks the list by index in registration order and passes the same event to each
         * observer.
         */
        public void notifyTouch(MotionEvent me) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onChartTouch(me);
            }
        }

        public void notifyHideHighlight() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).hideHighlight();
            }
        }

        /**
         * Holds the mObservers lock while finding and removing, matching the base class's own
         * locking.
         */
        public void removeObserver(HighlightObserver observer) {
            if (observer == null) return;
            synchronized (mObservers) {
                int index = mObservers.indexOf(observer);
                if (index == -1) return;
                mObservers.remove(index);
            }
        }
    }
}
