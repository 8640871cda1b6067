/*
 * Drives a compass panel for one contract: it binds the dialog views, inflates the compass stub
 * once, and draws a signal detail for a 30- or 120-minute period as cursor images, a long/short
 * scale bar, an expiry note and animated cursors. showCompass(detail) is the entry point: it
 * resets rotation state, draws the detail without an arc, then starts a history-point request and
 * a region request whose main-thread results either animate an arc between the previous and
 * current signal or settle the big cursor. updateCompass reads the stored currentDetail as the
 * previous signal before replacing it, so each update can animate from the old value to the new
 * one. isInitialState, lastRotation and baseRotation are shared by the cursor animations and are
 * reset on every show. A tap on the history label, or an upward swipe on the compass, opens a
 * history screen for result.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.model.Result;
import com.nortevio.tdapp.module.contract.detail.compass.api.CompassService;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistoryPoint;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassInfo;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassRegionData;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassSignal;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassStatus;
import com.nortevio.tdapp.support.utils.AnimationUtil;
import com.nortevio.tdapp.support.widgets.effect.OverlayEffect;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

/**
 * 风向标面板Controller
 */
public class CompassPanel implements android.view.View.OnTouchListener {

    /**
     * Request code passed with the history intent in openCompassHistory, so the fragment's
     * onActivityResult receives it back.
     */
    public static final int REQUEST_COMPASS_HISTORY = 3;
    /**
     * Width in degrees of the narrow zones next to 0/360 on the dial; 18 degrees equals 5 units on
     * the 100-unit signal scale (18 / 360 * 100). Arc bounds are clamped to multiples of it so
     * that a short arc stays visible.
     */
    private static final int SMALL_ARC_GAP = 18;

    // Dialog
    private final View rootView;
    private final LinearLayout infoLayout;
    private final TextView validityText;
    private final TextView leftScaleText;
    private final TextView rightScaleText;
    private final CheckBox periodSwitch;
    private final View flashView;

    // Inner compass
    private final Context context;
    private final Fragment fragment;
    private final View compassView;
    private final RelativeLayout compassRootLayout;
    private final ImageView smallCursor;
    private final ImageView bigCursor;
    private final ImageView compassBg;
    private final CustomProgressLayer progressLayer;
    private final LinearLayout tradeInfoLayout;
    private final TextView goTradeText;
    private final TextView tradeDirectionText;
    private final TextView tradeChanceText;
    private final ImageView bigArrow;
    private final ContractCodeData contractData;
    private final CompassInfo compassInfo;

    /**
     * Period key, compared against "min30" and "min120"; set by the constructor and
     * refreshCompassInfo, and sent with the region request.
     */
    private java.lang.String period;
    /**
     * Detail now on screen. showCompass clears it so the first update draws no arc, and
     * rotateBigCursor does nothing while it is null.
     */
    private CompassInfo.CompassDetail currentDetail;

    /**
     * True from showCompass until the first big-cursor move. While it is set, refreshCompassView
     * leaves the big cursor alone, so the region result (arc or fallback) decides the first
     * motion.
     */
    private boolean isInitialState;
    /**
     * Angle where the next value-driven big-cursor animation starts; it is reset to 0 on each
     * show.
     */
    private float lastRotation;
    /**
     * Small-cursor angle that the next spin starts from; it is captured when a spin is cancelled,
     * so a restarted spin continues without a jump.
     */
    private float baseRotation;
    /**
     * Upper arc bound in the 0..360 range, set and clamped by rotateBigAndSmallSimultaneously and
     * read by backToOriginWithAnimate.
     */
    private float maxAngle;
    private float minAngle;
    /**
     * Previous signal angle after normalising to 0..360; it is where the big arrow starts turning.
     */
    private float startAngle;
    /**
     * Last value-driven big-cursor target, in 0..360.
     */
    private float targetAngle;
    /**
     * Y position of the last ACTION_DOWN, used to detect an upward swipe on ACTION_UP.
     */
    private float touchStartY = 0f;

    private ObjectAnimator spinAnimator;
    private ObjectAnimator bigCursorAnimator;
    /**
     * List id taken from the detail in showCompass; it is used by both requests and by the history
     * intent.
     */
    private String listId;
    /**
     * Observers are kept so that a repeated load can dispose the request still in flight before
     * starting a new one.
     */
    private HttpResultObserver historySubscriber;
    private HttpResultObserver regionSubscriber;

    private TradeActionListener tradeListener;
    private PeriodChangeListener periodListener;

    /**
     * Invoked after the go-trade label is tapped, once the panel has started sliding out.
     */
    public interface TradeActionListener {
        void onTrade();
    }

    /**
     * Receives the period key the user switched to. switchPeriod only caches and reports it; the
     * panel's own period changes only when a detail for that period is later drawn.
     */
    public interface PeriodChangeListener {
        void onPeriodChanged(java.lang.String period);
    }

    /**
     * Precondition: the fragment must be attached (its context is read here), and
     * compassDetail.period must be non-null because equals is called on it. The view stub is
     * inflated here, which a stub allows only once, so each rootView supports a single panel.
     */
    public CompassPanel(Fragment fragment, View rootView, ContractCodeData contractData, CompassInfo compassInfo, CompassInfo.CompassDetail compassDetail) {
        this.rootView = rootView;
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.compassInfo = compassInfo;
        this.contractData = contractData;

        // Dialog views
        infoLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.rl_info);
        validityText = (TextView) ViewFinder.findView(rootView, R.id.tv_validity);
        leftScaleText = (TextView) ViewFinder.findView(rootView, R.id.tv_left_scale);
        rightScaleText = (TextView) ViewFinder.findView(rootView, R.id.tv_right_scale);
        periodSwitch = (CheckBox) ViewFinder.findView(rootView, R.id.iv_period_switch);
        flashView = ViewFinder.findView(rootView, R.id.view_flash);
        // The flash overlay starts transparent and is only shown during the shake animation.
        flashView.setAlpha(0f);

        // Dialog listeners
        rootView.findViewById(R.id.view_blank).setOnClickListener(this::onBlankClick);
        rootView.findViewById(com.soltetec.venus.R.id.iv_close).setOnClickListener(this::onCloseClick);
        // Touch listeners are used instead of click listeners so that onTouch can tell an upward
        // swipe on the compass root from a plain tap.
        rootView.findViewById(R.id.rl_compass_root).setOnTouchListener(this);
        rootView.findViewById(R.id.tv_compass_history).setOnTouchListener(this);
        rootView.findViewById(R.id.tv_show_compass).setOnClickListener(this::onShowCompassClick);
        rootView.findViewById(R.id.iv_info).setOnClickListener(this::onInfoClick);
        periodSwitch.setOnClickListener(this::onPeriodSwitchClick);

        // Inner compass views
        ViewStub viewStub = (ViewStub) ViewFinder.findView(rootView, R.id.vs_compass);
        compassView = viewStub.inflate();
        // The compass root is looked up from rootView, not from the inflated stub, because the
        // flip animations in showInfo/showCompass swap it with the info layout.
        compassRootLayout = (RelativeLayout) ViewFinder.findView(rootView, R.id.rl_compass_root);
        smallCursor = (ImageView) ViewFinder.findView(compassView, R.id.iv_small_cursor);
        bigCursor = (ImageView) ViewFinder.findView(compassView, R.id.iv_big_cursor);
        compassBg = (ImageView) ViewFinder.findView(compassView, R.id.iv_bg_compass);
        progressLayer = (CustomProgressLayer) ViewFinder.findView(compassView, R.id.compass_layer);
        tradeInfoLayout = (LinearLayout) ViewFinder.findView(compassView, R.id.compass_tardeinfo_lay);
        goTradeText = (TextView) ViewFinder.findView(compassView, R.id.tv_compass_gotrade);
        tradeDirectionText = (TextView) ViewFinder.findView(compassView, R.id.tv_compass_tradedirection);
        tradeChanceText = (TextView) ViewFinder.findView(compassView, R.id.tv_compass_trade_chance);
        goTradeText.setOnClickListener(this::onGoTradeClick);
        bigArrow = (ImageView) ViewFinder.findView(compassView, R.id.compass_big_arrow);

        period = compassDetail.period;
        // Checked state stands for the 30-minute period; switchPeriod resets it when the other
        // period has no data.
        periodSwitch.setChecked(period.equals("min30"));
        currentDetail = compassDetail;
    }

    public void setTradeListener(TradeActionListener listener) {
        this.tradeListener = listener;
    }

    public void setPeriodListener(PeriodChangeListener listener) {
        this.periodListener = listener;
    }

    // ===== Click handlers =====

    private void onBlankClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onShowCompassClick(View view) {
        showCompass();
    }

    private void onInfoClick(View view) {
        showInfo();
    }

    private void onPeriodSwitchClick(View view) {
        switchPeriod();
    }

    private void onGoTradeClick(View view) {
        // The panel starts sliding out before the trade callback runs, so the listener runs while
        // the exit animation plays.
        dismiss();
        if (tradeListener != null && tradeDirectionText.getText() != null) {
            tradeListener.onTrade();
        }
    }

    // ===== Period switching =====

    private CompassRegionData.CompassSignalBean getSignal(CompassInfo.CompassDetail detail) {
        if (detail != null) {
            CompassRegionData.CompassSignalBean signal = new CompassRegionData.CompassSignalBean();
            signal.setValue(Integer.parseInt(detail.value));
            signal.setLongP(detail.longP);
            signal.setShortP(detail.shortP);
            return signal;
        }
        return null;
    }

    private void refreshCompassInfo(CompassInfo.CompassDetail compassDetail, boolean shouldAnimate) {
        // The period is updated at once even on the animated path, where drawing waits until the
        // shake ends.
        period = compassDetail.period;
        if (shouldAnimate) {
            shakeCompassView(compassDetail);
        } else {
            refreshCompassView(compassDetail);
        }
    }

    /**
     * Each field that fails to parse stays at 0 after the exception is logged. The value is
     * reduced modulo 100, keeping its sign, so "-135" becomes -35.
     */
    private void refreshCompassView(CompassInfo.CompassDetail compassDetail) {
        float longP = 0;
        float shortP = 0;
        float value = 0;
        try {
            shortP = Float.valueOf(compassDetail.shortP);
            longP = Float.valueOf(compassDetail.longP);
            value = Float.valueOf(compassDetail.value) % 100f;
        } catch (NumberFormatException e) {
            YtxLog.printException(e);
        }
        // Cursor and background images are chosen from two flags: whether the period is 120
        // minutes and whether the reduced value is negative.
        CompassStatus compassStatus = CompassStatus.from(compassDetail.period.equals("min120"), value < 0);
        smallCursor.setImageResource(compassStatus.resSmallCursor);
        bigCursor.setImageResource(compassStatus.resBigCursor);
        compassBg.setImageResource(compassStatus.resBgCompass);
        // Long share of the total; when both are zero the bar splits evenly. Example: longP 30,
        // shortP 10 gives 0.75, so the right text gets weight 0.75 and the left text 0.25.
        setScaleRatio((longP == 0 && shortP == 0) ? 0.5f : longP / (shortP + longP));
        if (compassInfo.remainTime < 0) {
            validityText.setVisibility(View.GONE);
        } else {
            // remainTime is in milliseconds and integer division floors it, so 2.5 days shows as
            // 2. The note is hidden when the time is negative or above 30 days.
            int remainDays = (int) (compassInfo.remainTime / (24 * 60 * 60 * 1000));
            if (remainDays > 30) {
                validityText.setVisibility(View.GONE);
            } else {
                validityText.setVisibility(View.VISIBLE);
                validityText.setText(context.getString(R.string.compass_validity, remainDays));
            }
        }
        // After the first motion, redraws move the big cursor straight to the new value. During
        // the initial state the region response triggers that move instead.
        if (!isInitialState) {
            rotateBigCursor(0, 0, false);
        }
    }

    /**
     * Both texts fill the parent and share the row by layout weight, so their widths follow the
     * ratio, which is expected in 0..1.
     */
    private void setScaleRatio(float sellRatio) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f - sellRatio);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                sellRatio);
        leftScaleText.setLayoutParams(params1);
        rightScaleText.setLayoutParams(params2);
    }

    /**
     * Runs only when a listener is set. The click has already toggled the checkbox, so when the
     * target period has no data the checkbox is set back to match the current period and nothing
     * is reported.
     */
    private void switchPeriod() {
        if (periodListener != null) {
            java.lang.String durationValue = period.equals("min120") ? "min30" : "min120";
            if (durationValue.equals("min30") && compassInfo.data.min30 == null) {
                periodSwitch.setChecked(false);
                return;
            } else if (durationValue.equals("min120") && compassInfo.data.min120 == null) {
                periodSwitch.setChecked(true);
                return;
            }
            // The chosen period is cached under "chart_period" before the listener is told about
            // it.
            CacheUtils.put(context, "chart_period", (Object) durationValue);
            periodListener.onPeriodChanged(durationValue);
        }
    }

    private void shakeCompassView(final CompassInfo.CompassDetail detail) {
        // A blur-like overlay is put on the compass for the shake and removed in onAnimationEnd.
        OverlayEffect.with(context).prepare().level(20).scale(2).applyTo((ViewGroup) compassView);
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(compassView, "translationX", 0, -50, 0, 50, 0);
        shakeAnimator.setDuration(50);
        // Nine repeats give ten 50 ms swings, about 500 ms in total, while the flash runs for 450
        // ms alongside them.
        shakeAnimator.setRepeatCount(9);
        ObjectAnimator flashAnimator = ObjectAnimator.ofFloat(flashView, "alpha", 0f, 1f, 1f, 0.5f);
        flashAnimator.setDuration(450);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                flashView.setVisibility(View.VISIBLE);
                flashView.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flashView.setVisibility(View.GONE);
                flashView.setAlpha(0);
                OverlayEffect.delete((ViewGroup) compassView);
                // The new detail is drawn only after the shake, so the dial changes when the
                // motion stops.
                refreshCompassView(detail);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(shakeAnimator, flashAnimator);
        animatorSet.start();
    }

    public void setSpinDuration(int duration) {
        // Durations below 300 ms are raised to 300 ms per turn.
        startSpin(duration <= 300 ? 300 : duration);
    }

    /**
     * Flips from the compass face to the info face; showCompass() flips back.
     */
    private void showInfo() {
        AnimationUtil.hideFlip(compassRootLayout);
        AnimationUtil.showFlip(infoLayout);
    }

    private void showCompass() {
        AnimationUtil.hideFlip(infoLayout);
        AnimationUtil.showFlip(compassRootLayout);
    }

    // ===== Inner compass logic =====

    public void showCompass(CompassInfo.CompassDetail compassDetail) {
        rootView.setVisibility(View.VISIBLE);
        slideIn();
        lastRotation = 0;
        baseRotation = 0;
        currentDetail = null;
        isInitialState = true;
        updateCompass(compassDetail, false);
        listId = compassDetail.listId;
        loadCompassHistory(listId);
        loadCompassRegion();
    }

    /**
     * Maps each value modulo 100 onto the dial: 25 becomes 90 degrees and -25 becomes -90. When
     * the two signals have opposite signs the method stops and leaves the overlays hidden by
     * updateCompass. A zero angle counts as neither sign.
     */
    private void rotationBigAndSmallCursor(CompassRegionData compassRegionData) {
        int prePosition = compassRegionData.getPreSignal().getValue();
        int currentPosition = compassRegionData.getCurrentSignal().getValue();
        float preAngle = 360 * (prePosition % 100) / 100f;
        float targetAngle = 360 * (currentPosition % 100) / 100f;
        if ((preAngle > 0 && targetAngle < 0) || (preAngle < 0 && targetAngle > 0)) {
            return;
        }
        rotateBigAndSmallSimultaneously(preAngle, targetAngle, currentPosition);
        // The go-trade background follows the current sign (buy for positive, sell for negative)
        // even when no arc zone matched.
        goTradeText.setBackgroundResource(currentPosition > 0 ? R.drawable.bg_compass_gotrade_buy : R.drawable.bg_compass_gotrade_sell);
    }

    private void rotateBigAndSmallSimultaneously(float preAngle, float targetAngle, int value) {
        // Direction is taken before the angles are normalised. Normalising then maps negatives
        // into 0..360, so -90 becomes 270.
        boolean clockwise = targetAngle - preAngle > 0;
        preAngle = preAngle < 0 ? 360 + preAngle : preAngle;
        targetAngle = targetAngle < 0 ? 360 + targetAngle : targetAngle;
        this.startAngle = preAngle;
        this.maxAngle = targetAngle > preAngle ? targetAngle : preAngle;
        this.minAngle = targetAngle > preAngle ? preAngle : targetAngle;
        // Positive signals reserve the last 18 degrees before 360 as a high-risk zone; negative
        // signals reserve the first 18 degrees instead, which is why referenceAngle moves to 18.
        float valueAngle = value > 0 ? 360 - SMALL_ARC_GAP : 360;
        float referenceAngle = value > 0 ? 0 : SMALL_ARC_GAP;
        int source;
        java.lang.String strDirect;
        java.lang.String chanceDesc;

        // Zone one: the arc crosses 90 degrees. Bounds are widened to at least 108 and at most 72.
        // Example: pre 22 (79.2 degrees) and current 26 (93.6 degrees) become the arc 72..108,
        // clockwise. Comparisons are strict, so an angle exactly on a boundary falls through to
        // the later branches.
        if (maxAngle > 90 && maxAngle < 270 && minAngle < 90 && minAngle > referenceAngle) {
            maxAngle = maxAngle < (90 + SMALL_ARC_GAP) ? (90 + SMALL_ARC_GAP) : maxAngle;
            minAngle = minAngle > (180 - 90 - SMALL_ARC_GAP) ? (180 - 90 - SMALL_ARC_GAP) : minAngle;
            source = clockwise ? R.drawable.compass_arrow_big_clockwise : R.drawable.compass_arrow_big_anticlockwise;
            if (value > 0) {
                strDirect = clockwise ? context.getString(R.string.trade_buy_into_trade) : context.getString(R.string.trade_buy_out_trade);
            } else {
                strDirect = clockwise ? context.getString(R.string.trade_sell_into_trade) : context.getString(R.string.trade_sell_out_trade);
            }
            chanceDesc = context.getString(R.string.trade_best_chance);
        } else if (maxAngle > 270 && maxAngle < valueAngle && minAngle < 270 && minAngle > 90) {
            maxAngle = maxAngle < (270 + SMALL_ARC_GAP) ? (270 + SMALL_ARC_GAP) : maxAngle;
            minAngle = minAngle > (360 - 90 - SMALL_ARC_GAP) ? (360 - 90 - SMALL_ARC_GAP) : minAngle;
            source = clockwise ? R.drawable.compass_arrow_big_clockwise : R.drawable.compass_arrow_big_anticlockwise;
            if (value > 0) {
                strDirect = clockwise ? context.getString(R.string.trade_buy_into_hightreport) : context.getString(R.string.trade_buy_out_hightreport);
            } else {
                strDirect = clockwise ? context.getString(R.string.trade_sell_into_hightreport) : context.getString(R.string.trade_sell_out_hightreport);
            }
            chanceDesc = context.getString(R.string.trade_best_chance);
        } else if (value > 0 && maxAngle > 360 - SMALL_ARC_GAP && minAngle < 360 - SMALL_ARC_GAP && minAngle > 270) {
            maxAngle = 360;
            minAngle = minAngle > (360 - 2 * SMALL_ARC_GAP) ? (360 - 2 * SMALL_ARC_GAP) : minAngle;
            source = clockwise ? R.drawable.compass_arrow_small_clockwise : R.drawable.compass_arrow_small_anticlockwise;
            strDirect = clockwise ? context.getString(R.string.trade_buy_into_hightrisk) : context.getString(R.string.trade_buy_out_hightrisk);
            chanceDesc = context.getString(R.string.trade_hightrisk);
        } else if (value < 0 && maxAngle > SMALL_ARC_GAP && maxAngle < 90 && minAngle < SMALL_ARC_GAP) {
            maxAngle = maxAngle < (2 * SMALL_ARC_GAP) ? (2 * SMALL_ARC_GAP) : maxAngle;
            minAngle = 0;
            source = clockwise ? R.drawable.compass_arrow_small_clockwise : R.drawable.compass_arrow_small_anticlockwise;
            strDirect = clockwise ? context.getString(R.string.trade_sell_out_hightrisk) : context.getString(R.string.trade_sell_into_hightrisk);
            chanceDesc = context.getString(R.string.trade_hightrisk);
        } else {
            // No zone matched, so the overlays stay hidden and the big cursor goes straight to the
            // current value instead of drawing an arc.
            progressLayer.setVisibility(View.GONE);
            tradeInfoLayout.setVisibility(View.GONE);
            bigArrow.setVisibility(View.GONE);
            rotateBigCursor(0, 0, false);
            return;
        }
        progressLayer.setVisibility(View.VISIBLE);
        tradeDirectionText.setText(strDirect);
        // Red for positive signals and green for negative ones, the same colours profitColor uses.
        tradeDirectionText.setTextColor(Color.parseColor(value > 0 ? "#D42E2E" : "#05b050"));
        tradeChanceText.setText(chanceDesc);
        bigArrow.setImageResource(source);
        // When the progress arc finishes, the big arrow swings to the arc's midpoint and the trade
        // info fades in.
        progressLayer.setCompassLayerAnimationEnd(() -> {
            backToOriginWithAnimate();
        });

        // The arc is drawn from minAngle with a sweep of maxAngle minus minAngle. Example: 72..108
        // sweeps 36 degrees.
        progressLayer.animateProgress(minAngle, maxAngle - minAngle, Color.parseColor("#B0242629"), clockwise);
        // The cursor runs along the arc in the signal's direction: min to max when clockwise, max
        // to min otherwise.
        if (clockwise) {
            rotateBigCursor(minAngle, maxAngle, true);
        } else {
            rotateBigCursor(maxAngle, minAngle, true);
        }
    }

    /**
     * Example: previous angle 72 with the arc 72..108 turns the arrow from 72 to 90 degrees.
     */
    private void backToOriginWithAnimate() {
        float startX = startAngle;
        float endX = (maxAngle + minAngle) / 2;
        rotate(bigArrow, startX, endX);
    }

    private void showGoTrade() {
        tradeInfoLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tradeInfoLayout, "alpha", 0f, 1.0f);
        alpha.setDuration(500);
        alpha.start();
    }

    /**
     * The rotation is applied to the given view, while visibility is always set on the big arrow.
     * The trade info starts fading in at the same moment rather than after the 200 ms turn.
     */
    private void rotate(View view, float startX, float endX) {
        bigArrow.setVisibility(View.VISIBLE);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", startX, endX);
        rotation.setDuration(200);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
        showGoTrade();
    }

    public void dismiss() {
        hide();
    }

    /**
     * Overlays from any earlier arc are hidden first. The arc uses the stored detail as the
     * previous signal, and the new detail is stored before the redraw so that rotateBigCursor
     * reads the new value.
     */
    public void updateCompass(CompassInfo.CompassDetail compassDetail, boolean shouldAnimate) {
        tradeInfoLayout.setVisibility(View.GONE);
        bigArrow.setVisibility(View.GONE);
        progressLayer.setVisibility(View.GONE);
        if (currentDetail != null) {
            CompassRegionData compassRegionData = new CompassRegionData();
            compassRegionData.setPreSignal(getSignal(currentDetail));
            compassRegionData.setCurrentSignal(getSignal(compassDetail));
            rotationBigAndSmallCursor(compassRegionData);
        }
        currentDetail = compassDetail;
        refreshCompassInfo(compassDetail, shouldAnimate);
    }

    /**
     * A running spin is cancelled first. Its cancel callback saves the current angle into
     * baseRotation before the new animator is built from it.
     */
    private void startSpin(int spinDurationTime) {
        if (spinAnimator != null && spinAnimator.isRunning()) {
            spinAnimator.cancel();
            smallCursor.clearAnimation();
        }
        spinAnimator = ObjectAnimator.ofFloat(smallCursor, "rotation", baseRotation, baseRotation + 360f);
        spinAnimator.setDuration(spinDurationTime);
        // The repeat count keeps the spin going for about 30 seconds. Example: 300 ms gives 100
        // repeats, so 101 turns, about 30.3 s.
        spinAnimator.setRepeatCount(30000 / spinDurationTime);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                baseRotation = smallCursor.getRotation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        spinAnimator.start();
    }

    /**
     * With isBack set during the initial state, the given angles are animated over 300 ms and the
     * initial state ends. Otherwise both angle arguments are ignored and the cursor goes to the
     * current value.
     */
    private void rotateBigCursor(float startAngle, float endAngle, boolean isBack) {
        if (currentDetail == null) {
            return;
        }
        if (isInitialState && isBack) {
            isInitialState = false;
            AnimationUtil.cancelAnimator(bigCursorAnimator);
            bigCursorAnimator = ObjectAnimator.ofFloat(bigCursor, "rotation", startAngle, endAngle);
            bigCursorAnimator.setDuration(300);
            lastRotation = endAngle;
        } else {
            float compassValue = 0;
            float originalValue = 0;
            try {
                compassValue = Float.valueOf(currentDetail.value) % 100;
                originalValue = Float.valueOf(currentDetail.value) % 100;
            } catch (NumberFormatException e) {
                YtxLog.printException(e);
            }
            // The value modulo 100 maps to degrees, and negatives are measured back from 360.
            // Example: -25 gives 90, then 270.
            targetAngle = Math.abs((compassValue * 360) / 100);
            targetAngle = compassValue < 0 ? (360 - targetAngle) : targetAngle;
            AnimationUtil.cancelAnimator(bigCursorAnimator);
            // From a resting zero, a negative target starts at 360, so the cursor turns backwards
            // (360 to 270) rather than forwards through most of the dial.
            if (lastRotation == 0 && originalValue < 0) {
                bigCursorAnimator = ObjectAnimator.ofFloat(bigCursor, "rotation", 360, targetAngle);
            } else {
                bigCursorAnimator = ObjectAnimator.ofFloat(bigCursor, "rotation", lastRotation, targetAngle);
            }
            // The duration grows with the target angle: 270 degrees takes 2250 ms, and a target of
            // 0 takes 0 ms.
            bigCursorAnimator.setDuration((int) (3000 * targetAngle / 360));
            lastRotation = targetAngle;
        }
        bigCursorAnimator.setInterpolator(new LinearInterpolator());
        bigCursorAnimator.start();
    }

    /**
     * The small-cursor angle is saved before cancelling, so the next spin resumes where this one
     * stopped. The big cursor is cancelled as well.
     */
    private void hide() {
        slideOut();
        if (spinAnimator != null && spinAnimator.isRunning()) {
            baseRotation = smallCursor.getRotation();
            spinAnimator.cancel();
            smallCursor.clearAnimation();
        }
        if (bigCursorAnimator != null && bigCursorAnimator.isRunning()) {
            bigCursorAnimator.cancel();
        }
        AnimationUtil.cancelAnimator(bigCursorAnimator);
    }

    private void slideIn() {
        Animation enter = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        enter.setDuration(300);
        // fillAfter keeps the panel at the animation's end position after sliding in.
        enter.setFillAfter(true);
        rootView.startAnimation(enter);
    }

    private void slideOut() {
        Animation exit = AnimationUtils.loadAnimation(context, R.anim.exit_to_bottom);
        exit.setDuration(300);
        rootView.startAnimation(exit);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is hidden only once the exit slide finishes, so the slide stays
                // visible.
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        YtxLog.debugWithTag("touch", "~~~");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.tv_compass_history) {
                    openCompassHistory();
                } else if (touchStartY - event.getY() > 50f) {
                    openCompassHistory();
                }
                break;
        }
        return true;
    }

    /**
     * The history point is always requested for "min120", whatever the current period. A failure
     * or a null payload shows the default tip instead of the point.
     */
    private void loadCompassHistory(java.lang.String listId) {
        if (historySubscriber != null) {
            historySubscriber.dispose();
            historySubscriber = null;
        }
        historySubscriber = new HttpResultObserver<Result<CompassHistoryPoint>>() {
            @Override
            protected void onSuccess(Result<CompassHistoryPoint> o) {
                onHistoryResult(o);
            }

            @Override
            protected void onFailed(RetrofitException error) {
                showHistoryPoint(null);
            }

            protected void onHistoryResult(Result<CompassHistoryPoint> result) {
                showHistoryPoint(result.data);
            }
        };
        RetrofitManager.getInstance().createService(FuturesServerDomainType.COMPASS_HISTORY, CompassService.class)
                .getCurrentSign(listId, "min120")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(historySubscriber);
    }

    /**
     * Uses the current listId and period fields. If the request fails or any signal is missing
     * while the initial state holds, the state ends and the big cursor goes straight to the
     * current value; complete data draws the arc instead.
     */
    private void loadCompassRegion() {
        if (regionSubscriber != null) {
            regionSubscriber.dispose();
            regionSubscriber = null;
        }
        regionSubscriber = new HttpResultObserver<Result<CompassRegionData>>() {
            @Override
            protected void onSuccess(Result<CompassRegionData> result) {
                onRegionResult(result);
            }

            @Override
            protected void onFailed(RetrofitException error) {
                if (isInitialState) {
                    isInitialState = false;
                    rotateBigCursor(0, 0, false);
                }
            }

            protected void onRegionResult(Result<CompassRegionData> result) {
                if (result == null || result.data == null || result.data.getCurrentSignal() == null || result.data.getPreSignal() == null) {
                    if (isInitialState) {
                        isInitialState = false;
                        rotateBigCursor(0, 0, false);
                    }
                } else {
                    rotationBigAndSmallCursor(result.data);
                }
            }
        };
        RetrofitManager.getInstance().createService(FuturesServerDomainType.COMPASS_HISTORY, CompassService.class)
                .getRegionData(listId, period)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(regionSubscriber);
    }

    /**
     * A null point shows the default tip and stops. Otherwise the history row is filled in.
     */
    private void showHistoryPoint(CompassHistoryPoint point) {
        TextView tvDefaultHistoryTip = (TextView) ViewFinder.findView(rootView, R.id.tv_default_compass_history_tip);
        LinearLayout historyLayout = (LinearLayout) ViewFinder.findView(rootView, R.id.ll_compass_history);

        if (point != null) {
            tvDefaultHistoryTip.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            tvDefaultHistoryTip.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            return;
        }

        TextView singlePointTime = (TextView) ViewFinder.findView(rootView, R.id.tv_compasssingle_time);
        TextView singlePointDirec = (TextView) ViewFinder.findView(rootView, R.id.tv_compasssingle_direction);
        TextView singlePointPrice = (TextView) ViewFinder.findView(rootView, R.id.tv_compasssingle_price);
        TextView compassHoldDays = (TextView) ViewFinder.findView(rootView, R.id.tv_compasssingle_days);
        TextView compassProfitRatio = (TextView) ViewFinder.findView(rootView, R.id.tv_compasssingle_profit);
        if (point != null) {
            // tradeTime is handed to Joda DateTime and shown as month-day hour:minute.
            singlePointTime.setText(new DateTime(point.tradeTime).toString("MM-dd HH:mm"));
            singlePointDirec.setText(CompassSignal.getDecFromValue(point.signals));
            singlePointPrice.setText(String.valueOf(point.price));
            // A positive hold count gets the day suffix; zero or less shows the same-day text.
            compassHoldDays.setText(point.holdDays > 0 ? (point.holdDays + "日") : "当日");
            // Hold days and profit are shown only for the four sell signals; any other signal
            // hides both.
            if (point.signals == CompassSignal.sell_long.getValue() || point.signals == CompassSignal.sell_short.getValue()
                    || point.signals == CompassSignal.sell_long_more.getValue() || point.signals == CompassSignal.sell_short_more.getValue()) {
                compassHoldDays.setVisibility(View.VISIBLE);
                compassProfitRatio.setVisibility(View.VISIBLE);
                compassProfitRatio.setText(String.valueOf(point.profit));
                int profitColor = profitColor(point.profit);
                compassProfitRatio.setTextColor(profitColor);
            } else {
                compassHoldDays.setVisibility(View.GONE);
                compassProfitRatio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * White for zero, red for gains and green for losses, matching the trade-direction colours.
     */
    private int profitColor(double num) {
        if (num == 0) {
            return Color.parseColor("#ffffff");
        } else if (num > 0) {
            return Color.parseColor("#D42E2E");
        } else {
            return Color.parseColor("#05b050");
        }
    }

    /**
     * The fragment must still be attached, because its activity is read to apply the slide-up
     * transition after the history screen starts.
     */
    private void openCompassHistory() {
        Intent intent = CompassHistoryActivity.buildIntent(context, listId);
        fragment.startActivityForResult(intent, REQUEST_COMPASS_HISTORY);
        fragment.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }
}
