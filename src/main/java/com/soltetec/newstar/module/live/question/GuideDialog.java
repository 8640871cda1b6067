/*
 * Full-width guide dialog whose enter image, when tapped, notifies a registered
 * GuideDialogListener and then reports the click to Sensors analytics. onCreate inflates the
 * layout, wires the image and sizes the window to the screen height minus the status bar, adding
 * the navigation-bar height when one is present. That branch reads the activity given to
 * setActivity, so setActivity is expected before show on such devices.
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

import androidx.annotation.NonNull;

import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuideDialog extends Dialog {

    /**
     * Only used to measure the navigation bar height when the window is sized in onCreate.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public interface GuideDialogListener {
        void questionEnterGuideClicked();
    }

    public GuideDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public GuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private GuideDialogListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_question_guide_enter, null, false);
        ((ImageView) view.findViewById(R.id.iv_question_enter))
                .setOnClickListener(v -> onEnterClicked(v));
        setContentView(view);

        // Example: a 2000px screen with an 80px status bar gives a 1920px window; with a 120px
        // navigation bar the window becomes 2040px.
        if (!DisplayUtil.hasNavigationBar(getContext())) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(getContext()) - StatusBarUtil.getStatusBarHeight(getContext()));
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(getContext()) - StatusBarUtil.getStatusBarHeight(getContext()) + DisplayUtil.getNavigationBarHeight(activity));
        }
    }

    @SensorsDataInstrumented
    private void onEnterClicked(View view) {
        // The listener must be set before the image can be tapped; analytics is recorded only
        // after the callback returns.
        listener.questionEnterGuideClicked();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public void setListener(GuideDialogListener listener) {
        this.listener = listener;
    }
}
