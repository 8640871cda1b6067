/*
 * Shows a two-step guide overlay as a full-width dialog. onCreate inflates the layout, binds the
 * views, hides the step-two views and sizes the window. Tapping the first click image hides step
 * one and shows step two. Tapping the second click image calls the listener, and the dialog has no
 * way back to step one. activity is read only when the navigation bar is hidden, and listener is
 * called without a null check, so setActivity and setListener should both be called before the
 * dialog is shown.
 */
package com.soltetec.newstar.module.live.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @description: 新手引导页
 */

public class QuestionGuideDialog extends Dialog {

    /**
     * Step-one views (title, finger, text, click image and first star) are visible on open and
     * hidden by showSecondStep.
     */
    private ImageView titleImage;
    private ImageView oneFingerImage;
    private TextView oneGuideText;
    private ImageView oneClickImage;
    /**
     * Step-two views (bottom, finger, text, click image and second star) start hidden in initViews
     * and are shown by showSecondStep.
     */
    private ImageView bottomImage;
    private ImageView twoFingerImage;
    private TextView twoGuideText;
    private ImageView twoClickImage;
    /**
     * Receives the tap on the step-two click image; never null-checked before use.
     */
    private GuideClickListener listener;
    private ImageView starOneImage;
    private ImageView starTwoImage;
    /**
     * Used only to measure the navigation bar height when that bar is hidden.
     */
    private Activity activity;

    /**
     * Defaults to the BaseDialog style.
     */
    public QuestionGuideDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public QuestionGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's own layout_ size attributes are ignored, and
        // the window size is set explicitly below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_question_guide, null, false);
        initViews(view);
        setContentView(view);
        // Height is screen height minus status bar, plus the navigation bar height when that bar
        // is hidden; with 2000, 60 and 120 this gives 1940 when the bar shows and 2060 when
        // hidden.
        if (!DisplayUtil.isNavigationBarHidden(getContext())) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(getContext()) - StatusBarUtil.getStatusBarHeight(getContext()));
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(getContext()) - StatusBarUtil.getStatusBarHeight(getContext()) + DisplayUtil.getNavigationBarHeight(activity));
        }
    }

    private void initViews(View view) {
        titleImage = view.findViewById(R.id.iv_guide_title);
        oneFingerImage = view.findViewById(R.id.iv_guide_one_finger);
        oneGuideText = view.findViewById(R.id.tv_guide_one);
        oneClickImage = view.findViewById(R.id.iv_guide_one_click);
        bottomImage = view.findViewById(R.id.iv_guide_bottom);
        twoFingerImage = view.findViewById(R.id.iv_guide_two_finger);
        twoGuideText = view.findViewById(R.id.tv_guide_two);
        twoClickImage = view.findViewById(R.id.iv_guide_two_click);
        starOneImage = view.findViewById(R.id.iv_star_question_one);
        starTwoImage = view.findViewById(R.id.iv_star_question_two);

        // Only step one is visible at first; these views appear after the first tap.
        bottomImage.setVisibility(View.GONE);
        twoFingerImage.setVisibility(View.GONE);
        twoGuideText.setVisibility(View.GONE);
        twoClickImage.setVisibility(View.GONE);
        starTwoImage.setVisibility(View.GONE);

        oneClickImage.setOnClickListener(this::onOneClick);
        twoClickImage.setOnClickListener(this::onTwoClick);
    }

    /**
     * Moves to step two, then reports the click to Sensors Data analytics.
     */
    @SensorsDataInstrumented
    private void onOneClick(View view) {
        showSecondStep();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hands the final tap to the listener and reports it to analytics; the dialog is not dismissed
     * here.
     */
    @SensorsDataInstrumented
    private void onTwoClick(View view) {
        listener.questionGuideDialogClicked();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Swaps visibility in one pass: every step-two view becomes visible and every step-one view
     * goes GONE.
     */
    private void showSecondStep() {
        bottomImage.setVisibility(View.VISIBLE);
        twoFingerImage.setVisibility(View.VISIBLE);
        twoGuideText.setVisibility(View.VISIBLE);
        twoClickImage.setVisibility(View.VISIBLE);
        starTwoImage.setVisibility(View.VISIBLE);

        titleImage.setVisibility(View.GONE);
        oneFingerImage.setVisibility(View.GONE);
        oneGuideText.setVisibility(View.GONE);
        oneClickImage.setVisibility(View.GONE);
        starOneImage.setVisibility(View.GONE);
    }


    public void setListener(GuideClickListener listener) {
        this.listener = listener;
    }


    public interface GuideClickListener {
        void questionGuideDialogClicked();
    }
}
