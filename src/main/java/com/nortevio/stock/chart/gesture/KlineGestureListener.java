/*
 * Tracks a visible window of K-line items, from startIndex to endIndex, moving it on drags and
 * resizing it on pinches, then broadcasts range and highlight changes to every registered
 * KlineObserver. Chart gesture callbacks set shared touch state (touching, highlighted,
 * doubleTapped, scrolled) that the handle methods read later: a long press highlights only while
 * touching, and once highlighted a drag moves the highlight instead of the window. resetToEnd,
 * onDataAppended and onDataShifted keep maxIndex in step with the item count. EdgeListener hears
 * when a drag nears the start or passes the end, and ChartRefreshListener brackets a drag with
 * onRefreshStart and onRefreshEnd.
 */
package com.nortevio.stock.chart.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * K线手势监听器，处理滑动、缩放、点击等手势，计算可视区间(startIndex~endIndex)
 */
public class KlineGestureListener implements OnChartGestureListener {
    private static final String TAG = "KlineGestureListener";
    /**
     * Lower and upper bounds that handleScale applies to visibleCount after a pinch.
     */
    private static final int MIN_VISIBLE_COUNT = 20;
    private static final int MAX_VISIBLE_COUNT = 160;
    /**
     * moveRange calls onNearStart whenever a drag would put the window start at or below this many
     * items from the first one.
     */
    private static final int EDGE_THRESHOLD = 50;
    public static final String ACTION_DRAG = "drag";
    public static final String ACTION_SCALE = "scale";
    /**
     * Also the initial visibleCount, and the window size that resetToEnd restores.
     */
    public static final int DEFAULT_PAGE_SIZE = 66;
    /**
     * Set when handleDrag actually moves the window, so onChartGestureEnd sends onRefreshEnd once
     * per gesture that scrolled.
     */
    private boolean scrolled;
    private int startIndex;
    private int endIndex;
    /**
     * Holds the item count last passed in, not the last index; endIndex equals it when the window
     * shows the newest item.
     */
    private int maxIndex;
    private int visibleCount;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private boolean autoHide = true;
    /**
     * Pixels of this touch already turned into whole-item moves, so each drag event moves only by
     * the remainder since the last step.
     */
    private float accumulatedDistance;
    /**
     * True from gesture start to gesture end unless a double tap came first; long-press
     * highlighting requires it.
     */
    private boolean touching;
    private boolean highlighted;
    /**
     * Reset to (0, 0) at gesture end, and handleDrag treats an x of 0 as having no active touch.
     */
    private PointF touchDownPoint = new PointF();
    private ChartTapListener chartTapListener;
    private ChartRefreshListener scrollListener;
    /**
     * Pending five-second timer that hides the highlight when autoHide is off; each new gesture
     * cancels it.
     */
    private Subscription scrollSubscription;
    private ChartHighlightListener highlightListener;
    /**
     * Set by handleDoubleTap so onChartGestureStart leaves touching false; cleared at gesture end.
     */
    private boolean doubleTapped;
    private final KlineObservable observers = new KlineObservable();
    /**
     * Starts as a no-op listener; clearEdgeListener sets it to null, which moveRange checks before
     * each call.
     */
    private EdgeListener edgeListener = EdgeListener.DEFAULT3;

    public KlineGestureListener() {
        // Later calls to setPageSize do not change visibleCount until resetToEnd runs.
        visibleCount = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setScrollListener(ChartRefreshListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setChartTapListener(ChartTapListener chartTapListener) {
        this.chartTapListener = chartTapListener;
    }

    public void setHighlightListener(ChartHighlightListener highlightListener) {
        this.highlightListener = highlightListener;
    }

    /**
     * Starts drag tracking from this down point. If a hide timer from the previous gesture is
     * still pending, it is cancelled and the highlight is hidden now.
     */
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("TAG", "----TouchEvent onChartGestureStart " + me.getAction());
        if (!doubleTapped) {
            touching = true;
        }
        scrolled = false;
        touchDownPoint.set(me.getX(), me.getY());
        accumulatedDistance = 0;
        if (scrollSubscription != null && !scrollSubscription.isUnsubscribed()) {
            scrollSubscription.unsubscribe();
            hideHighlight2();
        }
    }

    /**
     * Ends the gesture. With autoHide on, the highlight goes at once. With it off, a new
     * five-second timer replaces any older one and hides the highlight on the main thread when it
     * fires.
     */
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("TAG", "----TouchEvent onChartGestureEnd " + me.getAction());
        touching = false;
        doubleTapped = false;
        touchDownPoint.set(0, 0);
        accumulatedDistance = 0;
        if (autoHide) {
            hideHighlight2();
        } else {
            if (scrollSubscription != null && !scrollSubscription.isUnsubscribed()) {
                scrollSubscription.unsubscribe();
            }
            scrollSubscription = Observable.timer(5, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Object o) {
                    onTimeout((Long) o);
                }

                public void onTimeout(Long aLong) {
                    hideHighlight2();
                }
            });
        }
        // onRefreshEnd fires only when this gesture moved the window, pairing with the
        // onRefreshStart calls from handleDrag.
        if (scrolled) {
            scrolled = false;
            if (scrollListener != null) {
                scrollListener.onRefreshEnd();
            }
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // Highlights at most once per gesture, since highlighted stays true until hideHighlight2.
        // notifyHighlight runs after the flag is set because it drops events while the flag is
        // false.
        if (touching && !highlighted) {
            highlighted = true;
            Log.i("TAG", "----TouchEvent performHighlight " + me.getAction());
            notifyHighlight(me);
            if (highlightListener != null) {
                highlightListener.onLongPressed();
            }
        }
    }

    /**
     * Marks the double tap so that a long press cannot highlight until onChartGestureEnd clears
     * the flag.
     */
    public void handleDoubleTap(Chart chart, MotionEvent e) {
        touching = false;
        doubleTapped = true;
        Log.i("TAG", "----TouchEvent onChartDoubleTapped " + e.getAction());
        if (chartTapListener != null) {
            chartTapListener.onDoubleTap(chart, e);
        }
    }

    /**
     * Converts finger travel into whole-item moves. Example with 10px between items and scaleX 1:
     * the touch goes down at x 300 and moves to 335. deltaX is -35 and movedIndex is (int) 3.5,
     * which is 3, so accumulatedDistance becomes -30. At x 340, deltaX is -10, which is one more
     * item. Moving the finger right gives a positive move, and moveRange subtracts it from
     * startIndex.
     */
    public void handleDrag(MotionEvent me, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
        if (highlighted) {
            notifyHighlight(me);
            return;
        }
        if (touchDownPoint.x == 0) {
            return;
        }
        float distanceBetweenData = chart.getDistanceBetweenData();
        float deltaX = touchDownPoint.x - me.getX() - accumulatedDistance;
        float scaledDelta = deltaX * chart.getScaleX();
        // Moves smaller than one item's spacing are ignored. They stay in deltaX and count toward
        // the next event, because accumulatedDistance is unchanged.
        if (Math.abs(scaledDelta) < distanceBetweenData) {
            return;
        }
        scrolled = true;
        int movedIndex = (int) (-scaledDelta / distanceBetweenData);
        // Divides by scaleX so the stored distance is in the same unscaled pixels as deltaX.
        accumulatedDistance -= movedIndex * distanceBetweenData / chart.getScaleX();
        moveRange(movedIndex, chart);
        if (scrollListener != null) {
            scrollListener.onRefreshStart();
        }
    }

    public void handleSingleTap(Chart chart, MotionEvent e) {
        // With autoHide off, a highlight would otherwise stay until the timer, so a tap dismisses
        // it.
        if (!autoHide) {
            hideHighlight2();
        }
        if (chartTapListener != null) {
            chartTapListener.onSingleTap(chart, e);
        }
    }

    /**
     * Derives the new window size from the items per screen and the pinch factor, then clamps and
     * rounds it up. Example with 66 per screen: scaleX 1.5 gives 66 / 1.1 = 60; scaleX 0.5 gives
     * 66 / 0.9 ≈ 73.3, which rounds up to 74.
     */
    public void handleScale(MotionEvent me, float scaleX, float scaleY, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
        if (highlighted) {
            return;
        }
        int dataNumberOnePage = chart.getRendererXAxis().getTransformer().getPerScreenNumber();
        visibleCount = (int) Math.ceil(Math.min(Math.max(dataNumberOnePage / (1 + ((scaleX - 1) / 5)), MIN_VISIBLE_COUNT), MAX_VISIBLE_COUNT));
        Log.d(TAG, "dataNumberOnePage: " + visibleCount);
        // At the left edge the window grows or shrinks at its end; elsewhere it stays anchored to
        // endIndex and the start moves. Observers get the new count, not 0 as after a drag.
        if (visibleCount != dataNumberOnePage) {
            if (startIndex == 0) {
                endIndex = clampEndIndex(startIndex + visibleCount);
            } else {
                startIndex = clampStartIndex(endIndex - visibleCount);
            }
            notifyRangeChanged(visibleCount, ACTION_SCALE);
        }
    }

    /**
     * Clamps only the upper side; a negative value passes through.
     */
    private int clampEndIndex(int endIndex) {
        endIndex = Math.min(endIndex, maxIndex);
        return endIndex;
    }

    /**
     * Clamps only the lower side; a value above maxIndex passes through.
     */
    private int clampStartIndex(int startIndex) {
        startIndex = Math.max(startIndex, 0);
        return startIndex;
    }

    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    /**
     * Shows the last pageSize items. Example: a count of 200 with a page of 66 gives 134 to 200; a
     * count of 30 gives 0 to 30.
     */
    public void resetToEnd(int count) {
        visibleCount = pageSize;
        maxIndex = count;
        endIndex = maxIndex;
        startIndex = clampStartIndex(endIndex - visibleCount);
    }

    public void onDataAppended(int count) {
        // Follows new data only when the window already shows the newest item; otherwise the
        // window stays put and only maxIndex grows. Example: a window of 134 to 200 with a new
        // count of 205 becomes 139 to 205. A smaller count gives a negative shift that is floored
        // at 0.
        if (endIndex == maxIndex) {
            int deltaCount = count - maxIndex;
            startIndex = Math.max(0, startIndex + deltaCount);
            endIndex = Math.max(0, endIndex + deltaCount);
        }
        maxIndex = count;
    }

    /**
     * Shifts the start by the change in count, then rebuilds the end from visibleCount. Example:
     * maxIndex 200, start 10, visibleCount 66 and a new count of 300 give start 110 and end 176,
     * clamped to 300.
     */
    public void onDataShifted(int newCount) {
        int deltaCount = newCount - maxIndex;
        maxIndex = newCount;
        startIndex += deltaCount;
        endIndex = clampEndIndex(startIndex + visibleCount);
    }

    /**
     * The base registerObserver throws for a null or already registered observer.
     */
    public void addObserver(KlineObserver klineObserver) {
        observers.registerObserver(klineObserver);
    }

    /**
     * Unlike the base unregister, this silently ignores null or unknown observers.
     */
    public void removeObserver(KlineObserver klineObserver) {
        observers.removeObserver(klineObserver);
    }

    // 按移动的数据条数平移可视区间
    private void moveRange(int moved, BarLineChartBase chart) {
        // Maps the right content edge to an x value through the left-axis transformer. vision,
        // that value truncated plus one, is used as the number of items across the viewport.
        float[] pt = new float[]{0, 0};
        pt[0] = chart.getViewPortHandler().contentRight();
        //基于图表的值
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pt);
        //+1对齐
        int vision = (int) pt[0] + 1;
        // Smallest window kept when a drag pins the window to the newest item.
        int movedVisibleCount = vision / 2;
        int newStartIndex = startIndex - moved;
        int newEndIndex = newStartIndex + vision;
        Log.d(TAG, String.format("===onDrag, startIndex:%d, endIndex:%d, moved:%d, start:%d, end:%d, time:%s",
                startIndex, endIndex, moved, newStartIndex, newEndIndex, DateTime.now().toString()));
        // Checked before clamping, so it fires on every drag step near the start, including steps
        // that would go below 0.
        if (newStartIndex <= EDGE_THRESHOLD && edgeListener != null) {
            edgeListener.onNearStart();
        }
        if (newStartIndex < 0) {
            // A window cut off at the left restarts at 0 with visibleCount items, not vision.
            newEndIndex = clampEndIndex(0 + visibleCount);
            newStartIndex = 0;
        }
        if (newEndIndex > maxIndex) {
            newEndIndex = maxIndex;
            if (edgeListener != null) {
                edgeListener.onReachEnd();
            }
        }
        // Keeps at least half a screen visible at the end. Example: vision 60 and maxIndex 200,
        // with a new start of 180, give an end of 240, which is cut to 200. The width of 20 is
        // below 30, so the start becomes 170.
        if (newEndIndex == maxIndex && newEndIndex - newStartIndex < movedVisibleCount) {
            newStartIndex = clampStartIndex(newEndIndex - movedVisibleCount);
        }
        startIndex = newStartIndex;
        endIndex = newEndIndex;
        Log.d(TAG, "===onDrag complete, startIndex: " + startIndex + ", endIndex: " + endIndex);
        // Drags pass 0 as the visible count, so observers can tell them from pinches, which pass
        // the new size.
        notifyRangeChanged(0, ACTION_DRAG);
    }

    private void notifyRangeChanged(int visibleCount, String action) {
        observers.dispatchRangeChanged(visibleCount, action);
    }

    private void notifyHighlight(MotionEvent me) {
        // Drops highlight events unless a long press has set highlighted.
        if (!highlighted) {
            return;
        }
        observers.dispatchHighlight(me);
    }

    /**
     * Clears the flag and notifies every observer and the highlight listener, whether or not a
     * highlight was showing.
     */
    public void hideHighlight2() {
        if (observers != null) {
            highlighted = false;
            observers.dispatchHideHighlight();
            if (highlightListener != null) {
                highlightListener.onHighlightHidden();
            }
        }
    }

    public void setEdgeListener(EdgeListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    public void clearEdgeListener() {
        edgeListener = null;
    }

    /**
     * onRangeChanged receives the window read at dispatch time, together with the action string.
     */
    public interface KlineObserver {
        void onRangeChanged(int visibleCount, int startIndex, int endIndex, String action);

        void onHighlight(MotionEvent me);

        void hideHighlight();
    }

    /**
     * An inner class, so dispatchRangeChanged reads the listener's current startIndex and endIndex
     * at the moment it runs. unregisterObserver is routed to the lenient removeObserver.
     */
    public final class KlineObservable extends android.database.Observable<KlineObserver> {
        @Override
        public void unregisterObserver(KlineObserver observer) {
            removeObserver(observer);
        }

        public void dispatchRangeChanged(int dataNumberOnePage, String action) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onRangeChanged(dataNumberOnePage, startIndex, endIndex, action);
            }
        }

        public void dispatchHighlight(MotionEvent me) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onHighlight(me);
            }
        }

        public void dispatchHideHighlight() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).hideHighlight();
            }
        }

        public void removeObserver(KlineObserver klineObserver) {
            if (klineObserver == null) {
                return;
            }
            // Locks the same list object that the base class locks in register and unregister.
            synchronized (mObservers) {
                int index = mObservers.indexOf(klineObserver);
                if (index == -1) {
                    return;
                }
                mObservers.remove(index);
            }
        }
    }

    public interface EdgeListener {
        void onNearStart();

        void onReachEnd();

        /**
         * No-op listener used until setEdgeListener replaces it.
         */
        EdgeListener DEFAULT3 = new EdgeListener() {
            @Override
            public void onNearStart() {

            }

            @Override
            public void onReachEnd() {

            }
        };
    }
}
