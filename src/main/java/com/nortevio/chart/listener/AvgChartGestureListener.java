/*
 * Turns chart gestures into highlight show, move and hide events for any registered
 * GestureObserver, and forwards double taps to an IChartGestureAction. A long press sets
 * showingHighlight and shows the highlight; after that, drag events move it to the finger. Release
 * or single tap then hides it, depending on isHideHighlightWhenTouchUp. GestureObservable fans
 * each event out to the observers, and show and hide also go to an optional IHighLightListener.
 */
package com.nortevio.chart.listener;

import android.database.Observable;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class AvgChartGestureListener implements OnChartGestureListener {

    /**
     * When true, releasing the finger hides the highlight; when false, the highlight stays until a
     * single tap.
     */
    private boolean isHideHighlightWhenTouchUp = true;
    private final GestureObservable observable = new GestureObservable();
    /**
     * Set by a long press and cleared by hideHighlight; drag events move the highlight only while
     * it is true.
     */
    private boolean showingHighlight;
    private IChartGestureAction requestedOrientationListener;
    private IHighLightListener highLightListener;

    public boolean isHideHighlightWhenTouchUp() {
        return isHideHighlightWhenTouchUp;
    }

    public void setIsHideHighLightWhenTouchUp(boolean isHideHighLightWhenTouchUp) {
        this.isHideHighlightWhenTouchUp = isHideHighLightWhenTouchUp;
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // Repeated long presses while a highlight is already up do nothing, so onShowHighLight
        // fires once per highlight.
        if (!showingHighlight) {
            // Must be set before performHighlight, which returns early while the flag is false.
            showingHighlight = true;
            performHighlight(me);
            if (highLightListener != null) {
                highLightListener.onShowHighLight();
            }
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        if (requestedOrientationListener != null) {
            requestedOrientationListener.onRequestedOrientation(me);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // This is the counterpart of onUp: exactly one of the two hides the highlight, chosen by
        // the flag.
        if (!isHideHighlightWhenTouchUp) {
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
    public boolean onChartDragging(MotionEvent me, BarLineChartBase chart) {
        // While a highlight is showing, the drag moves it and the method returns true; otherwise
        // it returns false.
        if (showingHighlight) {
            performHighlight(me);
            return true;
        }
        return false;
    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public boolean onUp(MotionEvent event) {
        // Returns true only when the release actually hid the highlight.
        if (isHideHighlightWhenTouchUp) {
            hideHighlight();
            return true;
        }
        return false;
    }

    /**
     * Changes the flag without notifying observers or highLightListener.
     */
    public void setShowingHighlight(boolean showingHighlight) {
        this.showingHighlight = showingHighlight;
    }

    public void registerObserver(GestureObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(GestureObserver observer) {
        observable.unregisterObserver(observer);
    }

    private void onDrag(int amount, BarLineChartBase chart) {

    }

    private void performHighlight(MotionEvent e) {
        if (!showingHighlight) {
            return;
        }
        observable.performHighlight(e);
    }

    /**
     * There is no check of showingHighlight, so observers and highLightListener are told to hide
     * even when nothing was shown.
     */
    public void hideHighlight() {
        if (observable != null) {
            showingHighlight = false;
            observable.hideHighlight();
            if (highLightListener != null) {
                highLightListener.onHideHighLight();
            }
        }
    }

    public void setRequestedOrientationListener(IChartGestureAction requestedOrientationListener) {
        this.requestedOrientationListener = requestedOrientationListener;
    }

    public void setHighLightListener(IHighLightListener highLightListener) {
        this.highLightListener = highLightListener;
    }

  
  public interface GestureObserver {
    void performHighlight(MotionEvent me);

    void hideHighlight();
  }

  /**
   * Inner class that calls every registered observer in registration order.
   */
  public final class GestureObservable extends Observable<AvgChartGestureListener.GestureObserver> {
    public void performHighlight(MotionEvent me) {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).performHighlight(me);
      }
    }

    public void hideHighlight() {
      for (int i = 0; i < mObservers.size(); i++) {
        mObservers.get(i).hideHighlight();
      }
    }

    @Override
    public void unregisterObserver(GestureObserver observer) {
      if (observer == null) {
        return;
      }
      synchronized (mObservers) {
        int i = mObservers.indexOf(observer);
        if (i == -1) {
          return;
        }
        mObservers.remove(i);
      }
    }
  }
}
