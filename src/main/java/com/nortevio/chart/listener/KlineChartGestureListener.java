/*
 * Maps gestures on a candlestick chart to a visible window over dataSize points, bounded by
 * startIndex and endIndex (capped at dataSize). A pinch sets how many points fit per page, from 20
 * to 160. A drag shifts the window by whole data steps. Each change goes to
 * GestureObserver.updateChartOfGesture, tagged "scale" or "drag". A drag near the start asks
 * OnPagingListener for history, and one that reaches the end asks for future data; callers then
 * report the new size through the data-size methods. initDataSize must run first so the window is
 * anchored to the newest data. While a long-press highlight is on, scaling is ignored and dragging
 * moves the highlight instead.
 */
package com.nortevio.chart.listener;

import android.database.Observable;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class KlineChartGestureListener implements OnChartGestureListener {

    public static final String GESTURE_SCALE = "scale";
    public static final String GESTURE_DRAG = "drag";
    public static final int DEFAULT_DATA_NUMBER = 66;
    private static final String TAG = "KlineGestureListener";
    private static final int MAX_DATA_NUMBER_ONE_PAGE = 160;
    private static final int MIN_DATA_NUMBER_ONE_PAGE = 20;
    /**
     * A drag that brings the window start to this index or lower triggers a history query.
     */
    private static final int INDEX_TO_QUERY_HISTORY = 50;
    private int endIndex;
    private int startIndex;
    private int dataNumberOnePage = DEFAULT_DATA_NUMBER;
    /**
     * An x of 0 means no touch is in progress; onUp resets it to that value.
     */
    private PointF startPoint = new PointF(); //手指落点的x,y坐标
    /**
     * Drag pixels already converted into whole-point steps during this gesture, so each event acts
     * only on the remainder.
     */
    private float movedPx = 0;
    private boolean showingHighlight;
    private int dataSize;
    private boolean isHideHighlightWhenTouchUp = true;
    private final GestureObservable observable = new GestureObservable();
    private OnPagingListener pagingListener = OnPagingListener.EMPTY;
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
        if (!showingHighlight) {
            showingHighlight = true;
            performHighlight(me);
            if (highLightListener != null) {
                highLightListener.onShowHighLight();
            }
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        if (!isHideHighlightWhenTouchUp) {
            hideHighlight();
        }
        if (requestedOrientationListener != null) {
            requestedOrientationListener.switchKlineMainIndex();
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(float scaleX, float scaleY, BarLineChartBase chart) {
        if (showingHighlight) {
            return;
        }
        float xDistance = chart.getRenderer().xDistanceBetweenData();
        float lastWidth = xDistance * scaleX;
        // Example: with contentWidth 1000, xDistance 10 and scaleX 2, lastWidth is 20, giving 50
        // points per page. With scaleX 0.5 the result would be 200, which is clamped to 160.
        int newDataNumber = (int) Math.ceil(Math.min(Math.max(chart.getViewPortHandler().contentWidth() / lastWidth, MIN_DATA_NUMBER_ONE_PAGE), MAX_DATA_NUMBER_ONE_PAGE));
        dataNumberOnePage = newDataNumber;
        // At the oldest data the start stays fixed and the end moves; otherwise the end stays
        // fixed, so zooming keeps the newest shown point in place.
        if (startIndex == 0) {
            endIndex = limitEndIndex(startIndex + newDataNumber);
        } else {
            startIndex = limitStartIndex(endIndex - newDataNumber);
        }
        updateChart(GESTURE_SCALE);
    }

    @Override
    public boolean onChartDragging(MotionEvent me, BarLineChartBase chart) {
        if (showingHighlight) {
            performHighlight(me);
        } else {
            // A touch that went down exactly at x 0 is also treated as having no drag start.
            boolean noDragStart = startPoint.x == 0;
            if (noDragStart) {
                return true;
            }
            float xDistance = chart.getRenderer().xDistanceBetweenData();
            // Positive when the finger has moved left of the down point, minus the part already
            // consumed.
            float dragDistance = startPoint.x - me.getX() - movedPx;
            float lastWidth = chart.getScaleX() * dragDistance;
            if (Math.abs(lastWidth) < xDistance) {//最起码得够一个K线点的宽度或者间距
                return true;
            }
            // Example: xDistance 10, scaleX 1, down at 300, finger at 325. That gives lastWidth
            // -25 and a step of 2 points, and movedPx becomes -20. At x 330 the remainder is -10,
            // which is enough for one more step.
            movedPx -= (int) (-lastWidth / xDistance) * xDistance / chart.getScaleX();
            onDrag((int) (-lastWidth / xDistance), chart);//参数为移动的数据个数
        }
        return true;
    }

    private void onDrag(int amount, BarLineChartBase chart) {
        // Converts the chart's pixel width into an x value to find how many points fit on screen.
        // delta is half of that count.
        float[] xy = {0, 0};
        xy[0] = chart.getViewPortHandler().getChartWidth();
        chart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(xy);
        int indexOfBoundRange = (int) xy[0] + 1;
        int delta = indexOfBoundRange / 2;


        // A positive amount (finger moving right) moves the window toward older points.
        int newStartIndex = startIndex - amount;
        // The end is one screenful past the start; it is cut short below where the data runs out.
        int newEndIndex = newStartIndex + indexOfBoundRange;

        // 查询新的历史数据
        if (newStartIndex <= INDEX_TO_QUERY_HISTORY && pagingListener != null) {
            // Fires on every drag step while the start stays at or below the threshold.
            // pagingListener can be null after removePagingListener, hence the check.
            pagingListener.onQueryHistory();
        }

        // 保证数据一直在屏幕上
        if (newStartIndex < 0) {
            newStartIndex = 0;
            // When pinned at 0, the end comes from the page size rather than the screen range.
            newEndIndex = limitEndIndex(newStartIndex + dataNumberOnePage);
        }
        if (newEndIndex > dataSize) {
            newEndIndex = dataSize;
            if (pagingListener != null) {
                pagingListener.onQueryFuture();
            }
        }

        // 已显示到最后一个数据且显示区间不足半屏时，起点向前补足
        if (newEndIndex == dataSize && newEndIndex - newStartIndex < delta) {
            // Example: dataSize 100, on-screen range 66, so delta is 33. A window from 80 to 100
            // covers only 20 points, so the start moves back to 67.
            newStartIndex = limitStartIndex(newEndIndex - delta);
        }
        // Both fields must be set before updateChart, because the observable reads them at call
        // time.
        startIndex = newStartIndex;
        endIndex = newEndIndex;
        updateChart(GESTURE_DRAG);

    }

    private int limitEndIndex(int endIndex) {
        return Math.min(endIndex, dataSize);
    }

    private int limitStartIndex(int startIndex) {
        return Math.max(startIndex, 0);
    }

    @Override
    public void onDown(MotionEvent e) {
        startPoint.set(e.getX(), e.getY());
        movedPx = 0;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        // Resetting here makes drag events without a new onDown return early through noDragStart.
        startPoint.set(0, 0);
        movedPx = 0;
        if (isHideHighlightWhenTouchUp) {
            hideHighlight();
        }
        return true;
    }

    /**
     * Example: dataSize 200 gives a window from 134 to 200. dataSize 30 gives a window from 0 to
     * 30.
     */
    public void initDataSize(int dataSize) {
        dataNumberOnePage = DEFAULT_DATA_NUMBER;
        this.dataSize = dataSize;
        endIndex = this.dataSize;
        startIndex = limitStartIndex(endIndex - dataNumberOnePage);
    }

    /**
     * 更新数据长度，若当前显示到最后一个数据则显示区间随之后移
     */
    public void fixDataSize(int newDataSize) {
        // Example: a window from 134 to 200 with new size 210 shifts to 144–210. A window not at
        // the end keeps its start, and its end is only capped.
        if (endIndex == dataSize) {
            int offset = newDataSize - dataSize;
            startIndex = limitStartIndex(startIndex + offset);
            endIndex = endIndex + offset;
        }
        dataSize = newDataSize;
        endIndex = limitEndIndex(endIndex);
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Older data was prepended, so the start shifts by the number of added points to keep the same
     * points in view. Example: size 200 to 300, start 10 to 110, end min(176, 300) = 176. No
     * observer update is sent.
     */
    public void fixDataSizeForHistory(int newDataSize) {
        int offset = newDataSize - dataSize;
        dataSize = newDataSize;
        startIndex = limitStartIndex(startIndex + offset);
        endIndex = limitEndIndex(startIndex + dataNumberOnePage);
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setShowingHighlight(boolean showingHighlight) {
        this.showingHighlight = showingHighlight;
    }

    public void registerObserver(GestureObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(GestureObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Observers receive the current startIndex and endIndex together with the gesture tag.
     */
    private void updateChart(String type) {
        observable.updateChart(type);
    }

    private void performHighlight(MotionEvent e) {
        if (!showingHighlight) {
            return;
        }
        observable.performHighlight(e);
    }

    /**
     * Hides and notifies even if no highlight was showing.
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

    public void setPagingListener(OnPagingListener pagingListener) {
        this.pagingListener = pagingListener;
    }

    /**
     * Leaves the field null rather than reverting to OnPagingListener.EMPTY.
     */
    public void removePagingListener() {
        this.pagingListener = null;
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

        void updateChartOfGesture(int start, int end, String from);
    }

    public interface OnPagingListener {
        void onQueryHistory();

        void onQueryFuture();

        /**
         * No-op default that lets the field start non-null.
         */
        OnPagingListener EMPTY = new OnPagingListener() {
            @Override
            public void onQueryHistory() {

            }

            @Override
            public void onQueryFuture() {

            }
        };
    }

    /**
     * Inner class; updateChart reads the outer window indices at the moment it is called.
     */
    public final class GestureObservable extends Observable<GestureObserver> {

        public void updateChart(String from) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).updateChartOfGesture(startIndex, endIndex, from);
            }
        }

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
