/*
 * Header view for a PtrFrameLayout pull-to-refresh container, driven entirely by the PtrUIHandler
 * callbacks the frame invokes. As the pull crosses the frame's refresh offset, onUIPositionChange
 * flips an arrow up or down and changes the hint text. onUIRefreshBegin replaces the arrow with a
 * spinning progress view, and onUIRefreshComplete stores the current time in SharedPreferences
 * under a caller-supplied key. A "last update" line is computed from that stored time and is shown
 * only while refreshPending is true and a key is set. During the prepare stage the inner ticker
 * redraws that line every second until the refresh begins or the view is detached.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortevio.tdapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullRefreshHeader extends FrameLayout implements PtrUIHandler {

    /**
     * SharedPreferences file holding one last-refresh timestamp per key, so headers with different
     * keys keep separate times.
     */
    private static final String lastUpdatePrefName = "futures_ptr_classic_last_update";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Reposts itself on this view's message queue and shares lastUpdateKey and the text update
     * with the enclosing header.
     */
    private LastUpdateTicker ticker = new LastUpdateTicker();

    private RotateAnimation arrowFlipUp;
    private RotateAnimation arrowFlipDown;
    private RotateAnimation loadingAnimation;

    private TextView titleView;
    private TextView lastUpdateView;
    private View arrowView;
    private View progressBarView;

    /**
     * Cached last refresh time in epoch milliseconds; -1 means not yet loaded or never refreshed,
     * and in that case no text is shown.
     */
    private long lastUpdateMillis = -1;

    private String lastUpdateKey;

    /**
     * True from reset or prepare until the refresh begins; while it is false the last-update line
     * stays hidden.
     */
    private boolean refreshPending;

    /**
     * Arrow flip duration in milliseconds, overridable by the first attribute of the
     * PullRefreshHeader styleable or by setRotateAniTime.
     */
    private int rotateDuration = 150;

    public PullRefreshHeader(Context context) {
        super(context);
        init(null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.PullRefreshHeader, 0, 0);
        if (typedArray != null) {
            // Index 0 is the first attribute declared in the styleable; when it is absent the 150
            // ms default is kept.
            rotateDuration = typedArray.getInt(0, rotateDuration);
        }

        // The animations are built here, after the styled duration has been read, so they use that
        // duration.
        createAnimations();

        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_refresh_header, this);
        arrowView = header.findViewById(R.id.ptr_classic_header_rotate_view);
        titleView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        progressBarView = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);

        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotation);

        // Starts with the arrow and progress hidden; the views must already be found because both
        // helpers dereference them.
        resetViews();
        typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating post so the ticker does not keep running after the header leaves the
        // window.
        if (ticker != null) {
            ticker.stopTicking();
        }
        hideProgress();
    }

    /**
     * 设置箭头旋转动画持续时间
     */
    public void setRotateAniTime(int time) {
        // Zero and an unchanged value are ignored; a new value rebuilds both flip animations, so
        // it takes effect from the next flip.
        if (time == rotateDuration || time == 0) {
            return;
        }
        rotateDuration = time;
        createAnimations();
    }

    /**
     * To make a ptr classic special, give a key which can distinct from other ptr classics.
     * The key is used to store last update time, make sure that it's not null or empty.
     *
     * @param key just a key
     */
    public void setLastUpdateTimeKey(String key) {
        // Null or empty keys are ignored, and any previous key stays in place.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateKey = key;
    }

    /**
     * @param object Used to generate the key
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Uses the object's fully qualified class name as the key, so all instances of one class
        // share a timestamp; the object must not be null.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void createAnimations() {
        // Rotates about the view's centre from 0 to -180 degrees; fillAfter keeps the arrow
        // flipped once the animation ends, and arrowFlipDown reverses it.
        arrowFlipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowFlipUp.setInterpolator(new LinearInterpolator());
        arrowFlipUp.setDuration(rotateDuration);
        arrowFlipUp.setFillAfter(true);

        arrowFlipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowFlipDown.setInterpolator(new LinearInterpolator());
        arrowFlipDown.setDuration(rotateDuration);
        arrowFlipDown.setFillAfter(true);
    }

    /**
     * Reset all views
     */
    private void resetViews() {
        hideArrow();
        hideProgress();
    }

    private void hideArrow() {
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetViews();
        // Setting refreshPending before the update lets the stored time show as soon as the header
        // resets.
        refreshPending = true;
        updateLastUpdateText();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        refreshPending = true;
        updateLastUpdateText();

        // Ticks once immediately and then every second, so the relative time keeps counting while
        // the user pulls.
        ticker.startTicking();
        hideProgress();
        arrowView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Cleared first so that the updateLastUpdateText call below hides the last-update line
        // during the refresh.
        refreshPending = false;
        hideArrow();
        showProgress();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.pull_refreshing);
        updateLastUpdateText();

        // No ticking is needed while refreshing, because the line is hidden.
        ticker.stopTicking();
    }

    private void showProgress() {
        progressBarView.setVisibility(VISIBLE);
        progressBarView.startAnimation(loadingAnimation);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        hideArrow();
        hideProgress();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.refresh_complete));
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences(lastUpdatePrefName, Context.MODE_PRIVATE);
        // Without a key nothing is stored, and lastUpdateMillis keeps its old value.
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            // Caching the new time spares getLastUpdateTime a preferences read; commit writes
            // synchronously on the calling thread.
            lastUpdateMillis = new Date().getTime();
            sharedPreferences.edit().putLong(lastUpdateKey, lastUpdateMillis).commit();
        }
    }

    private void hideProgress() {
        progressBarView.setVisibility(View.INVISIBLE);
        progressBarView.clearAnimation();
    }

    private void updateLastUpdateText() {
        // The line needs both a key and a pending refresh; a null or empty text from
        // getLastUpdateTime also hides it.
        if (!TextUtils.isEmpty(lastUpdateKey) && refreshPending) {
            String text = getLastUpdateTime();
            if (TextUtils.isEmpty(text)) {
                lastUpdateView.setVisibility(View.GONE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                lastUpdateView.setText(text);
            }
        } else {
            lastUpdateView.setVisibility(View.GONE);
        }
    }

    private synchronized String getLastUpdateTime() {
        // The stored time is read only on first use; a missing entry yields -1 again, so the read
        // is repeated on later calls.
        if (lastUpdateMillis == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            SharedPreferences sharedPreferences =
                    getContext().getSharedPreferences(lastUpdatePrefName, Context.MODE_PRIVATE);
            lastUpdateMillis = sharedPreferences.getLong(lastUpdateKey, -1);
        }
        if (lastUpdateMillis == -1) {
            return null;
        }
        long diffTime = new Date().getTime() - lastUpdateMillis;
        int seconds = (int) (diffTime / 1000);
        // A clock set back before the stored time, or a gap of less than one second, shows
        // nothing.
        if (diffTime < 0) {
            return null;
        }
        if (seconds <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.last_update));
        // Example: a 3,725,000 ms gap is 3725 seconds, or 62 minutes, which is more than 60, so
        // the text ends with 1 hour. Exactly 60 minutes still reads as minutes, and exactly 24
        // hours still reads as hours.
        if (seconds < 60) {
            sb.append(seconds + getContext().getString(R.string.seconds_ago));
        } else {
            int minutes = seconds / 60;
            if (minutes > 60) {
                int hours = minutes / 60;
                // Beyond 24 whole hours, the absolute time is shown in the yyyy-MM-dd HH:mm:ss
                // pattern instead.
                if (hours > 24) {
                    Date date = new Date(lastUpdateMillis);
                    sb.append(dateFormat.format(date));
                } else {
                    sb.append(hours + getContext().getString(R.string.hours_ago));
                }

            } else {
                sb.append(minutes + getContext().getString(R.string.minutes_ago));
            }
        }
        return sb.toString();
    }


    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Acts only when the pull crosses the refresh offset between two positions while the
        // finger is still down in prepare status; other moves leave the arrow and the text
        // unchanged.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Example with an offset of 100: moving from 105 to 95 flips the arrow down, and moving
        // from 95 to 105 flips it up. A move that starts at exactly 100 counts as a crossing in
        // either direction.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullHint(frame);
                if (arrowView != null) {
                    // Clearing first cuts off a flip that is still running, so the new flip does
                    // not overlap it.
                    arrowView.clearAnimation();
                    arrowView.startAnimation(arrowFlipDown);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseHint(frame);
                if (arrowView != null) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(arrowFlipUp);
                }
            }
        }
    }

    private void showReleaseHint(PtrFrameLayout frame) {
        // The release hint replaces the title only when the frame is not in pull-to-refresh mode;
        // otherwise the pull text stays.
        if (!frame.isPullToRefresh()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.release_to_refresh);
        }
    }

    private void showPullHint(PtrFrameLayout frame) {
        titleView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.pull_down));
        }
    }

    /**
     * Self-reposting runnable: running gates the repost, and removeCallbacks in stopTicking drops
     * any run already queued.
     */
    private class LastUpdateTicker implements Runnable {
        private boolean running = false;

        private void startTicking() {
            // Without a key there is nothing to show, so ticking never starts.
            if (TextUtils.isEmpty(lastUpdateKey)) {
                return;
            }
            running = true;
            // Runs once synchronously, then reschedules itself one second later for as long as
            // running stays true.
            run();
        }

        private void stopTicking() {
            running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            updateLastUpdateText();
            if (running) {
                postDelayed(this, 1000);
            }
        }
    }
}
