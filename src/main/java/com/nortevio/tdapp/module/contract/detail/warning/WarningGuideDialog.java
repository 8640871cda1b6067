/*
 * Runs a three-image guide for the warning screen on top of MasterGuidePopup. initGuide inflates
 * the layout, fills the inherited ivGuide and guideImages fields, and wires the next-step button
 * to showNextGuide. The popup is its own dismiss listener, and onDismiss stores a cached flag that
 * isGuideShown reads, which lets callers show the guide only once.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.support.core.utils.collection.ListUtils;
import com.nortevio.tdapp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WarningGuideDialog extends com.nortevio.tdapp.module.home.MasterGuidePopup {
    private View rootView;

    private View nextStepView;
    private static final String KEY_SHOW_WARNING_GUIDE = "key_show_warning_guide";
    public WarningGuideDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initGuide(Context context) {
        View searchView = LayoutInflater.from(context).inflate(R.layout.layout_warning_guide, null);
        setContentView(searchView);
        rootView = ViewFinder.findView(searchView, R.id.rl_root_view);
        ivGuide= (ImageView) ViewFinder.findView(searchView, R.id.iv_guide);
        nextStepView = ViewFinder.findView(searchView, R.id.iv_next_step);
        // swallow key events while the guide is showing
        rootView.setOnKeyListener((v, keyCode, event) -> consumeGuideKey(v, keyCode, event));
        nextStepView.setOnClickListener(this::onNextStepClick);
        // Registers this object so that the overridden onDismiss below runs and records the flag.
        setOnDismissListener(this);
        guideImages = ListUtils.newArrayList(new Integer[]{
                R.drawable.warning_guide_1,
                R.drawable.warning_guide_2,
                R.drawable.warning_guide_3});
    }

    @SensorsDataInstrumented
    private void onNextStepClick(View v) {
        showNextGuide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected static void setGuideShown(Context context) {
        CacheUtils.put(context, KEY_SHOW_WARNING_GUIDE, true);
    }

    public static boolean isGuideShown(Context context) {
        return (boolean) CacheUtils.get(context, KEY_SHOW_WARNING_GUIDE, false);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        setGuideShown(getActivity());
    }

    /**
     * Returning true for every key code marks each event as handled, so no key reaches anything
     * else while rootView is receiving key events.
     */
    private static boolean consumeGuideKey(View v, int keyCode, KeyEvent event) {
        return true;
    }
}
