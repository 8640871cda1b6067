/*
 * Small popup holding one headphone text view that reports a tap through OnHeadPhoneClickListener
 * and then closes itself. The constructor inflates the layout and wires the click, so the listener
 * can be set at any time before the tap. showDrop anchors the popup to a given view with fixed dip
 * offsets.
 */
package com.hyphenate.im.easeui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.im.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class HeadphonePopupWindow extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private OnHeadPhoneClickListener listener;
    private TextView headPhoneView;

    public HeadphonePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_head_phone, null);
        setContentView(contentView);
        // Touches outside the popup reach it while it stays non-focusable, so it never takes input
        // focus from the window underneath.
        setOutsideTouchable(true);
        setFocusable(false);
        setTouchable(true);
        initView();
    }

    private void initView() {
        headPhoneView = getContentView().findViewById(R.id.tv_head_phone);
        headPhoneView.setOnClickListener(this);
    }

    /**
     * 显示在 view 下方
     *
     * @param view 目标 view
     */
    public void showDrop(View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Offsets are converted from dip to pixels for the current screen. At density 2.0 that
        // gives 30 px right and -120 px, so the popup sits 60 dip above the anchor's lower edge
        // rather than fully below it.
        int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        int yOffset = (int) -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics);
        showAsDropDown(view, xOffset, yOffset);
    }

    public void setOnHeadPhoneListener(OnHeadPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The listener fires only for the headphone text and only if one was set, yet dismiss runs
        // on every click.
        if (view.getId() == R.id.tv_head_phone && listener != null) {
            listener.onHeadPhoneClicked();
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnHeadPhoneClickListener {
        void onHeadPhoneClicked();
    }
}
