/*
 * Turns chart touch gestures into crosshair highlight commands for registered HighlightObservers.
 * A long press sets the highlighting flag and dispatches the touch point. Later drags keep
 * dispatching new points while the flag stays set. The highlight is cleared on release when
 * dismissOnRelease is true, or on a single tap when it is false; clearing calls every observer's
 * hideHighlight. The optional IHighLightListener hears the show and hide transitions, and double
 * taps go to the optional IChartGestureAction.
 */
package com.nortevio.tdapp.module.home.etf;

import android.database.Observable;
import android.view.MotionEvent;

import com.nortevio.chart.listener.IChartGestureAction;
import com.nortevio.chart.listener.IHighLightListener;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;

public class HighlightGestureController implements OnChartGestureListener {
    /**
     * Optional; when null, show and hide transitions are simply not reported.
     */
    private IHighLightListener highlightListener;

    private IChartGestureAction gestureAction;

    /**
     * Final, so every dispatch goes to the same observer list for the controller's lifetime.
     */
    private final HighlightObservable highlightObservable = new HighlightObservable();

    /**
     * Set by a long press or setHighlighting and cleared by hideHighlight; it gates every
     * highlight dispatch, including drag handling.
     */
    private boolean highlighting;

    // etf类型
    private String etfType="";

    public boolean isDismissOnRelease() {
        return dismissOnRelease;
    }

    // 松开的时候自动隐藏
    private boolean dismissOnRelease = true;

    /**
     * Only used to tag long-press statistics events.
     */
    public void setEtfType(String etfType) {
        this.etfType = etfType;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // A long press while already highlighting is ignored, so it neither re-dispatches,
        // re-tracks nor re-notifies the listener.
        if (!highlighting) {
            highlighting = true;
            // Must follow setting the flag, because performHighlight returns early while the flag
            // is false.
            performHighlight(me);
            //长按事件统计
            if("au".equals(etfType)){
                // Only the values "au" and "ag" produce a tracked event; any other value,
                // including the default empty string, sends nothing.
                StatisticsAgent.trackEventWithData("longpress_etf",
                        new EventBuilder()
                                .put("etf_type","au")
                                .build());
            }else if("ag".equals(etfType)){
                StatisticsAgent.trackEventWithData("longpress_etf",
                        new EventBuilder()
                                .put("etf_type","ag")
                                .build());
            }
            if (highlightListener != null) {
                highlightListener.onShowHighLight();
            }
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        // Without a gesture action, a double tap does nothing.
        if(gestureAction != null){
            gestureAction.onRequestedOrientation(me);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // In sticky mode the crosshair survives release, so a tap is what dismisses it; in the
        // default mode onUp has already hidden it.
        if (!dismissOnRelease) {
            hideHighlight();
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(float scaleX, float scaleY, BarLineChartBase chart) {

    }

    @Override
    public void onDown(MotionEvent me) {

    }

    @Override
    public boolean onChartDragging(MotionEvent me, BarLineChartBase chart) {
        // Returns whether the drag moved the crosshair, which happens only while highlighting.
        if (highlighting) {
            performHighlight(me);
            return true;
        }
        return false;
    }

    @Override
    public boolean onUp(MotionEvent me) {
        // Returns true only when this release actually triggered hideHighlight.
        if (dismissOnRelease) {
            hideHighlight();
            return true;
        }
        return false;
    }

    public void setDismissOnRelease(boolean dismissOnRelease) {
        this.dismissOnRelease = dismissOnRelease;
    }

    /**
     * Flips the flag without dispatching; setting true lets drags move the crosshair without a
     * prior long press.
     */
    public void setHighlighting(boolean highlighting) {
        this.highlighting = highlighting;
    }

    public void addHighlightObserver(HighlightObserver highlightObserver) {
        // The base Observable rejects a null observer and an observer that is already registered
        // by throwing.
        highlightObservable.registerObserver(highlightObserver);
    }

    public void removeHighlightObserver(HighlightObserver highlightObserver) {
        // Null or unregistered observers are ignored rather than throwing.
        highlightObservable.removeObserver(highlightObserver);
    }

    private void performHighlight(MotionEvent me) {
        if (!highlighting) {
            return;
        }
        highlightObservable.dispatchHighlight(me);
    }

    /**
     * Clears the flag first so later drags stop dispatching, then notifies observers and finally
     * the listener; it notifies even when nothing was highlighted.
     */
    public void hideHighlight() {
        if (highlightObservable != null) {
            highlighting = false;
            highlightObservable.dispatchHideHighlight();
            if (highlightListener != null) {
                highlightListener.onHideHighLight();
            }
        }
    }

    private void onChartIndexChanged(int index, BarLineChartBase<?> chart) {
    }

    public void setGestureAction(IChartGestureAction gestureAction){
        this.gestureAction = gestureAction;
    }

    // 设置十字光标 显示隐藏监听
    public void setHighlightListener(IHighLightListener highlightListener) {
        this.highlightListener = highlightListener;
    }

    public interface HighlightObserver {
        void performHighlight(MotionEvent me);

        void hideHighlight();
    }

    /**
     * Overrides unregisterObserver so removing an unknown observer is silent, unlike the base
     * class, which throws.
     */
    public final class HighlightObservable extends Observable<HighlightObserver> {
        @Override
        public void unregisterObserver(HighlightObserver highlightObserver) {
            removeObserver(highlightObserver);
        }

        public void dispatchHighlight(MotionEvent me) {
            // Observers are called in registration order.
            for (int i = 0; i < mObservers.size(); i++) {
                HighlightObserver highlightObserver = mObservers.get(i);
                highlightObserver.performHighlight(me);
            }
        }

        public void dispatchHideHighlight() {
            for (int i = 0; i < mObservers.size(); i++) {
                HighlightObserver highlightObserver = mObservers.get(i);
                highlightObserver.hideHighlight();
            }
        }

        public void removeObserver(HighlightObserver observer) {
            if (observer == null) {
                return;
            }
            // Locks the same list that the base class locks when registering.
            synchronized (mObservers) {
                int index = mObservers.indexOf(observer);
                if (index == -1) {
                    return;
                }
                mObservers.remove(index);
            }
        }
    }
}
