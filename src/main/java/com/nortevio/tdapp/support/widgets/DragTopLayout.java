/*
 * Implements a two-part vertical panel where a header view sits above a draggable content view,
 * and the content can be dragged between a collapsed top (padding plus collapseOffset) and an
 * expanded top equal to the header's height. ViewDragHelper drives the content view. Its callback
 * writes each new position into currentTop, and onLayout then places the header to end at
 * currentTop and the content to start there. dispatchSlide and updateState turn currentTop into
 * slideOffset and PanelState for the listener. When the panel is fully collapsed, vertical moves
 * are forwarded to the content view so it can scroll itself.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.support.widgets.touch.TouchSlopDetector;

/**
 * A sliding panel layout, with the ability to have TWO VIEWS draggable.
 *
 * <br/>
 * <br/>
 * Set the view of top with "dtlTopView".
 * <br/>
 * Set the drag content view id with "dtlDragContentView".
 * And notice that the id of the TOP VIEW and the DRAG CONTENT VIEW are both Needed
 * if you want to use resource id.
 */
public class DragTopLayout extends FrameLayout {
    private static final String TAG = "DragTopLayout";

    private PanelSlideListener panelListener;
    private View topView; // top view
    private View dragContentView; // draggable content view
    private ViewDragHelper dragHelper; // the drag helper
    /**
     * When true, a drag that starts on the header is redirected to move the content view instead.
     */
    private boolean captureTop = true; // allow the top view can be dragged

    // attrs
    private int collapseOffset; // values of panel-collapsed height
    private boolean dragDownOnly = true; // only drag down
    private int topViewId = -1; // dtlTopView
    private int contentViewId = -1; // dtlDragContentView
    private boolean interceptEnabled = true;

    // vertical viewDragState
    private int currentTop; // the top of panel
    /**
     * Refreshed from getHeight() on every layout and returned to ViewDragHelper as the vertical
     * drag range.
     */
    private int dragRange; // total sliding range of panel
    private int topViewHeight; // total height of top view
    /**
     * Not clamped here; see dispatchSlide for how it is computed.
     */
    private float slideOffset; // slide offset, 0 when collapsed and 1 when expanded
    /**
     * slideOffset must rise above this value before onThresholdReached fires, and it fires only
     * while thresholdReached is false.
     */
    private float threshold = 1.5f; // the threshold to make triggering of PanelSlideListener.onThresholdReached()

    // touch viewDragState
    private boolean downDispatched = false;
    /**
     * Intercept the touch event from parents
     */
    private TouchSlopDetector touchFilter;
    private boolean draggingContent = false;
    /**
     * Float.MAX_VALUE means no start point is recorded, so the "finger moved below start" check in
     * onTouchEvent cannot pass.
     */
    private float touchStartY = Float.MAX_VALUE; // ACTION_DOWN.y

    /**
     * Stays true after the listener is told, until resetThreshold or setRefreshing(false) clears
     * it; setRefreshing(true) blocks the callback ahead of time.
     */
    private boolean thresholdReached;

    /**
     * Slide state
     */
    public enum PanelState {
        COLLAPSED(0),
        EXPANDED(1),
        SLIDING(2);

        private int asInt;

        PanelState(int i) {
            asInt = i;
        }

        /**
         * Any value other than 0 or 2 maps to EXPANDED, so unknown saved values restore as
         * expanded.
         */
        static PanelState fromInt(int i) {
            switch (i) {
                case 0:
                    return COLLAPSED;
                case 2:
                    return SLIDING;
                default:
                    return EXPANDED;
            }
        }

        public int toInt() {
            return asInt;
        }
    }

    private PanelState state = PanelState.EXPANDED;

    public interface PanelSlideListener {

        /**
         * Always called when offset changed
         *
         * @param slideOffset The new offset of this panel.
         */
        void onSlide(float slideOffset);

        /**
         * Notifies that the current viewDragState of target view changed.
         *
         * @param newState The new viewDragState of this panel.
         */
        void onStateChanged(PanelState newState);

        /**
         * Called when the offset reach the threshold.
         * <br/>
         * Only called once until the threshold is reset.
         */
        void onThresholdReached();
    }

    /**
     * A convenience class for empty implementation.
     */
    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onSlide(float slideOffset) {
        }

        @Override
        public void onStateChanged(PanelState newState) {
        }

        @Deprecated
        @Override
        public void onThresholdReached() {
        }
    }

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    /**
     * The drag helper and touch filter are created before the attributes are read. Styled values
     * are read by index, and each default is the field's current value.
     */
    private void initFromAttributes(AttributeSet attrs) {
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        touchFilter = new TouchSlopDetector(getContext());

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DragTopLayout);

        // Goes through the setter, which calls updateContentHeight; that call does nothing here
        // because dragContentView is still null before inflation finishes.
        setCollapseOffset(typedArray.getDimensionPixelSize(0, collapseOffset));
        dragDownOnly = typedArray.getBoolean(1, dragDownOnly);
        contentViewId = typedArray.getResourceId(5, -1);
        topViewId = typedArray.getResourceId(4, -1);
        setInitialState(typedArray.getBoolean(2, true));
        captureTop = typedArray.getBoolean(6, true);
        animateOnLayout = typedArray.getBoolean(3, false);

        typedArray.recycle();
    }

    public void setCaptureTop(boolean captureTop) {
        this.captureTop = captureTop;
    }

    private void setInitialState(boolean state) {
        if (state) {
            this.state = PanelState.EXPANDED;
        } else {
            this.state = PanelState.COLLAPSED;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount < 2) {
            throw new RuntimeException("Content view must contains two child views at least.");
        }
        if (topViewId != -1 && contentViewId == -1) {
            throw new IllegalArgumentException(
                    "You have set \"dtlTopView\" but not \"dtlDragContentView\". Both are required!");
        }
        if (contentViewId != -1 && topViewId == -1) {
            throw new IllegalArgumentException(
                    "You have set \"dtlDragContentView\" but not \"dtlTopView\". Both are required!");
        }
        if (contentViewId != -1 && topViewId != -1) {
            bindViews(this);
        } else {
            topView = getChildAt(0);
            dragContentView = getChildAt(1);
        }
    }

    private void bindViews(View layout) {
        // Searches the whole subtree, not only direct children, and fails fast with the resource
        // entry name if either view is missing.
        topView = layout.findViewById(topViewId);
        dragContentView = layout.findViewById(contentViewId);
        if (topView == null) {
            throw new IllegalArgumentException(
                    "\"dtlTopView\" with id = \""
                            + "@id/" + getResources().getResourceEntryName(topViewId)
                            + "\" has NOT been found. "
                            + "Is a child with that id in this "
                            + getClass().getSimpleName() + "?");
        }
        if (dragContentView == null) {
            throw new IllegalArgumentException(
                    "\"dtlDragContentView\" with id = \""
                            + "@id/" + getResources().getResourceEntryName(contentViewId)
                            + "\" has NOT been found. "
                            + "Is a child with that id in this "
                            + getClass().getSimpleName() + "?");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // sliding range
        dragRange = getHeight();

        // Read before updateTopViewHeight can change currentTop, so when the header height
        // changes, the content is placed at its old top during this pass and moves later through
        // the posted slide.
        int contentTop = currentTop;

        updateTopViewHeight();
        updateContentHeight();

        // The header bottom follows currentTop. Example: header 400 high, padding 0, currentTop
        // 150 gives a header top of min(0, -250) = -250, so the header is pushed up and partly
        // hidden.
        topView.layout(
                l,
                Math.min(topView.getPaddingTop(), currentTop - topViewHeight),
                r,
                currentTop);

        dragContentView.layout(
                l,
                contentTop,
                r,
                contentTop + dragContentView.getHeight());
    }

    private boolean animateOnLayout = false;

    /**
     * Runs on every layout but acts only when the header height has changed. Expanded panels jump
     * to the new height and post a slide there; collapsed panels reset to collapseOffset; SLIDING
     * leaves currentTop alone.
     */
    private void updateTopViewHeight() {
        int height = topView.getHeight();
        if (topViewHeight != height) {
            // When expanded, always keep the panel top
            if (state == PanelState.EXPANDED) {
                currentTop = height;
                postSmoothSlide(animateOnLayout, height);
            } else if (state == PanelState.COLLAPSED) {
                currentTop = collapseOffset;
            }
            topViewHeight = height;
        }
    }

    /**
     * Skipped until the content view has a nonzero height, that is, until it has been laid out
     * once. Example: layout height 1000 and collapseOffset 100 give a content height of 900.
     */
    private void updateContentHeight() {
        if (dragContentView != null && dragContentView.getHeight() != 0) {
            ViewGroup.LayoutParams layoutParams = dragContentView.getLayoutParams();
            layoutParams.height = getHeight() - collapseOffset;
            dragContentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Post a slide of the drag content view to the given top.
     *
     * @param isExpand slide or only invalidate
     * @param top      slide to this value
     */
    private void postSmoothSlide(final boolean isExpand, final int top) {
        // new Handler() binds to the looper of the calling thread. Posting defers the slide until
        // after the current layout pass, and the view is invalidated even when no animation is
        // requested.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isExpand) {
                    dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), top);
                }
                postInvalidate();
            }
        });
    }

    /**
     * Slide to the top of the panel, and dispatch the slide callback.
     *
     * @param isExpand animate or not
     * @param top      slide to this value
     */
    private void slideTo(boolean isExpand, int top) {
        currentTop = top;
        if (isExpand) {
            dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), currentTop);
            postInvalidate();
        } else {
            dispatchSlide((float) currentTop);
            updateState();
            requestLayout();
        }
    }

    /**
     * Compute the slide offset from the panel top and notify the listener.
     *
     * @param top the top of the panel
     */
    private void dispatchSlide(float top) {
        slideOffset = (top - collapseOffset) / (topViewHeight - collapseOffset);

        // reset some states
        if (draggingContent) {
            // Any change of position ends the forwarding of moves to the content view that
            // onTouchEvent started.
            resetTouchState();
        }

        if (panelListener != null) {
            panelListener.onSlide(slideOffset);

            if (slideOffset > threshold && !thresholdReached) {
                thresholdReached = true;

                panelListener.onThresholdReached();
            }
        }
    }

    /**
     * Uses topView.getHeight() directly, not the cached topViewHeight. onStateChanged fires on
     * every call, even when the state is unchanged.
     */
    private void updateState() {
        if (currentTop <= getPaddingTop() + collapseOffset) {
            state = PanelState.COLLAPSED;
        } else if (currentTop >= topView.getHeight()) {
            state = PanelState.EXPANDED;
        } else {
            state = PanelState.SLIDING;
        }

        if (panelListener != null) {
            panelListener.onStateChanged(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the PanelState is saved, as its int form; the exact position is rebuilt from it on
        // restore.
        SavedState savedState = new SavedState(superState);
        savedState.panelState = state.toInt();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.state = PanelState.fromInt(savedState.panelState);
        // SLIDING has no restore path of its own and is restored as expanded; both branches jump
        // without animation.
        if (this.state == PanelState.COLLAPSED) {
            collapse(false);
        } else {
            expand(false);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame the helper moves the captured view, which calls onViewPositionChanged. The
        // view keeps invalidating until the settle finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An exception from the drag helper is logged and the event is not intercepted.
            return interceptEnabled && dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            YtxLog.errorWithTag(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the slop filter claims the event, it is returned unhandled so parents or siblings
        // can take it.
        if (touchFilter.shouldIntercept(event)) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);

        // While moves are being forwarded to the content view, the drag helper sees no events, so
        // the panel itself stays still.
        if (!draggingContent) {
            // No exception!!!
            try {
                dragHelper.processTouchEvent(event);
            } catch (Exception e) {
                YtxLog.printException(e);
            }
        }

        // slideOffset is 0 only when fully collapsed. The first such move records its y and is
        // rewritten in place into ACTION_DOWN, so the content view receives a complete gesture.
        if (action == MotionEvent.ACTION_MOVE && slideOffset == 0) {
            draggingContent = true;

            if (!downDispatched) {
                touchStartY = event.getY();
                // dispatch a fake touch event
                event.setAction(MotionEvent.ACTION_DOWN);
                downDispatched = true;
            }

            dragContentView.dispatchTouchEvent(event);
        }

        if (draggingContent) {
            // A finger now below its start point means a downward pull. Forwarding stops so the
            // next collapsed move starts a fresh fake down, and the drag helper receives events
            // again.
            if (touchStartY < event.getY()) {
                resetTouchState();
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetTouchState();
            // Make the last ACTION_UP arrives at the content view.
            dragContentView.dispatchTouchEvent(event);
        }

        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    private void resetTouchState() {
        downDispatched = false;
        draggingContent = false;
        touchStartY = Float.MAX_VALUE;
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        /**
         * only drag content view
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capturing the content with the same pointer and returning false means a drag begun
            // on the header moves the content view.
            if (child == topView && captureTop) {
                dragHelper.captureChildView(dragContentView, pointerId);
                return false;
            }
            return child == dragContentView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            // This is the single place where a drag or settle updates currentTop. The layout
            // request then repositions both views around it.
            currentTop = top;

            requestLayout();

            // Dispatch sliding
            dispatchSlide((float) currentTop);

            updateState();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With dragDownOnly, only the collapsed lower limit applies, so the content can be
            // pulled past the header height. Otherwise the top is held between the collapsed and
            // expanded tops, e.g. collapseOffset 100, padding 0, header 500: 600 becomes 500 and
            // 50 becomes 100.
            if (dragDownOnly) {
                if (child == topView) {
                    return top;
                } else {
                    return Math.max(top, getPaddingTop() + collapseOffset);
                }
            }

            if (child == topView) {
                return top;
            } else {
                int topBound = getPaddingTop();
                int minTop = topBound + collapseOffset;
                int maxTop = topViewHeight;
                return Math.min(maxTop, Math.max(top, minTop));
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // A fling settles at the expanded top if it moves downward or the content is already
            // below the header height; any other fling settles collapsed.
            if (yvel != 0) {
                int top;
                if (yvel > 0 || currentTop > topViewHeight) {
                    top = topViewHeight + getPaddingTop();
                } else {
                    top = collapseOffset + getPaddingTop();
                }
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);

                postInvalidate();
            } else {
                // With no velocity, the panel collapses once more than half the header is hidden.
                // Example: header 400 with its top at -250 gives 250 > 200, so it collapses.
                if (topView.getMeasuredHeight() / 2 < Math.abs(topView.getTop())) {
                    collapse(true);
                } else {
                    expand(true);
                }
            }
        }
    };

    public PanelState getState() {
        return state;
    }

    public void expand(boolean animate) {
        // Before the content has been laid out, only the state and onSlide are updated. No
        // onStateChanged is sent, and the views are positioned later by onLayout through
        // updateTopViewHeight.
        if (dragContentView.getHeight() == 0) {
            state = PanelState.EXPANDED;
            if (this.panelListener != null) {
                this.panelListener.onSlide(1f);
            }
            return;
        }
        slideTo(animate, topViewHeight);
    }

    public void collapse(boolean animate) {
        if (dragContentView.getHeight() == 0) {
            state = PanelState.COLLAPSED;
            if (panelListener != null) {
                panelListener.onSlide(0f);
            }
            return;
        }
        slideTo(animate, getPaddingTop() + collapseOffset);
    }

    public void setTopHeight(int height){
        ViewGroup.LayoutParams vl = topView.getLayoutParams();
        vl.height = height;
        topView.setLayoutParams(vl);
    }

    /**
     * Toggles without changing interception.
     */
    public void toggle() {
        toggleWithDispatch(false);
    }

    public void toggleWithDispatch(boolean intercept) {
        // A panel in SLIDING is left as it is. With intercept true, expanding turns interception
        // on and collapsing turns it off, which keeps the helper from catching drags while
        // collapsed.
        switch (this.state) {
            case COLLAPSED:
                this.expand(true);
                if (intercept)
                    this.setInterceptEnabled(true);
                break;
            case EXPANDED:
                this.collapse(true);
                if (intercept)
                    this.setInterceptEnabled(false);
                break;
        }
    }

    public DragTopLayout setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
        return this;
    }

    /**
     * Set panel slide listener
     *
     * @param listener panel state listener
     * @return DragTopLayout
     */
    public DragTopLayout setPanelListener(PanelSlideListener listener) {
        this.panelListener = listener;
        return this;
    }

    public DragTopLayout setThreshold(float value) {
        this.threshold = value;
        return this;
    }

    public DragTopLayout setDragDownOnly(boolean down) {
        this.dragDownOnly = down;
        return this;
    }

    public DragTopLayout setContentViewId(int id) {
        this.contentViewId = id;
        return this;
    }

    public DragTopLayout setTopViewId(int id) {
        this.topViewId = id;
        return this;
    }

    public boolean isDragDownOnly() {
        return dragDownOnly;
    }

    public boolean isThresholdReached() {
        return thresholdReached;
    }

    /**
     * 设置是否正在刷新的状态，刷新完成后请设为false
     */
    public void setRefreshing(boolean isRefreshing) {
        // True suppresses onThresholdReached until it is set back to false.
        thresholdReached = isRefreshing;
    }

    /**
     * 重置刷新阈值，恢复到可以再次进入下拉刷新的阈值状态
     */
    public void resetThreshold() {
        thresholdReached = false;
    }

    /**
     * Also resizes the content view at once if it has already been laid out; the position is not
     * moved until the next layout or slide.
     */
    public DragTopLayout setCollapseOffset(int value) {
        this.collapseOffset = value;
        updateContentHeight();
        return this;
    }

    public int getCollapseOffset() {
        return collapseOffset;
    }

    private static class SavedState extends BaseSavedState {
        int panelState;

        SavedState(Parcelable ss) {
            super(ss);
        }

        /**
         * Reads the panel state in the same order writeToParcel writes it, after the superclass
         * state.
         */
        SavedState(Parcel in) {
            super(in);
            panelState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(panelState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
