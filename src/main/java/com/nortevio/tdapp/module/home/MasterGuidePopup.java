/*
 * Full-screen guide popup that steps through a fixed series of six images. showGuideAt shows the
 * first image, each tap on the image moves to the next, and tapping skip or running out of images
 * dismisses the popup. Building the popup records a "guide shown" flag in the cache, which
 * isGuideShown reads. While the popup exists, the host activity's window is made full-screen, and
 * dismissal removes that flag again.
 */
package com.nortevio.tdapp.module.home;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.support.core.utils.collection.ListUtils;
import com.nortevio.tdapp.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

@NBSInstrumented
public class MasterGuidePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Cache key for the boolean that records whether the guide has been shown.
     */
    private static final String SHOW_GUIDE_KEY = "key_show_master_guide";
    protected ImageView ivGuide;
    protected View skipView;
    /**
     * Remaining images. It shrinks from the front as the guide advances.
     */
    protected List<Integer> guideImages;
    /**
     * Weak, so the popup does not keep the activity alive; the full-screen toggles do nothing once
     * it is gone.
     */
    protected WeakReference<Activity> activityRef;

    public MasterGuidePopup(Activity activity) {
        // Match-parent in both directions, so the popup covers the whole screen.
        super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        activityRef = new WeakReference<>(activity);
        initGuide(activity);
    }

    protected void initGuide(Context context) {
        setOutsideTouchable(false);
        // Focusable with outside touches off, so the popup takes input and key events.
        setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mater_hand_guide, null);
        setContentView(view);
        ivGuide = ViewFinder.findView(view, R.id.iv_guide);
        ivGuide.setOnClickListener(this);
        skipView = ViewFinder.findView(view, R.id.iv_skip);
        skipView.setOnClickListener(this);
        setFullscreen();
        setOnDismissListener(this);

        // Must be a list that allows removal, because showNextGuide removes elements from it.
        guideImages = ListUtils.newArrayList(new Integer[]{
                R.drawable.master_hand_guide0,
                R.drawable.master_hand_guide1,
                R.drawable.master_hand_guide2,
                R.drawable.master_hand_guide3,
                R.drawable.master_hand_guide4,
                R.drawable.master_hand_guide5
        });
        // The flag is written when the popup is built, not when the user finishes the guide, so a
        // skipped guide still counts as shown.
        markGuideShown(context);

    }

    protected static void markGuideShown(Context context) {
        CacheUtils.put(context, SHOW_GUIDE_KEY, true);
    }

    public static boolean isGuideShown(Context context) {
        // Defaults to false when no value is cached; the result is cast back to boolean.
        return (boolean) CacheUtils.get(context, SHOW_GUIDE_KEY, false);
    }

    protected void setFullscreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // OR adds the full-screen flag and leaves the window's other flags unchanged;
        // clearFullscreen removes it with AND-NOT.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
    }

    protected void clearFullscreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
    }

    protected Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public void showGuideAt(View anchor) {
        // The first image is taken before display. With six images, showGuideAt shows the first,
        // five taps show the rest, and the next tap dismisses.
        showNextGuide();
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Views are matched by id against the two fields.
        if (view.getId() == ivGuide.getId()) {
            showNextGuide();
        } else if (view.getId() == skipView.getId()) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // Shows the next guide image, or closes the popup once all were shown
    protected void showNextGuide() {
        if (guideImages.isEmpty()) {
            dismiss();
        } else {
            // remove(0) both returns the image to show and shortens the list, which is how the
            // guide advances.
            Integer guide = guideImages.remove(0);
            ivGuide.setImageResource(guide);
        }
    }

    @Override
    public void onDismiss() {
        // Restores the activity's window flags and drops the image view reference.
        clearFullscreen();
        ivGuide = null;
    }
}
