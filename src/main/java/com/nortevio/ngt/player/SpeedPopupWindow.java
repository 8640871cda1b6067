/*
 * Popup for picking a playback speed of 1.0, 1.25, 1.5 or 2.0 from four text labels. A click
 * stores the speed, recolors the labels so only the match is highlighted, passes the label text
 * and speed to the listener, and dismisses the popup. setCurrentSpeed lets the owner match the
 * highlight to the real speed before the popup opens.
 */
package com.nortevio.ngt.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class SpeedPopupWindow extends PopupWindow implements View.OnClickListener{

    private LinearLayout speedContainer;
    private TextView speed10Text;
    private TextView speed125Text;
    private TextView speed15Text;
    private TextView speed20Text;
    private OnSpeedSelectedListener speedListener;
    /**
     * Starts at 1.0, so the first label is highlighted until setCurrentSpeed is called.
     */
    private float currentSpeed = 1.0f;

    public SpeedPopupWindow(Context context, int popWidth) {
        super(context);
        // 55dp converted to pixels: at density 2.0 the minimum is 110 px, so a requested 80
        // becomes 110.
        final int MIN_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context
            .getResources().getDisplayMetrics());
        if (popWidth < MIN_WIDTH) {
            popWidth = MIN_WIDTH;
        }
        setWidth(popWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_speed_container, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }
    public void setOnSpeedSelectedListener(OnSpeedSelectedListener listener) {
        speedListener = listener;
    }

    public SpeedPopupWindow(Context context) {
        // Width 0 is always raised to the 55dp minimum.
        this(context, 0);
    }

    private void initViews() {
        // Labels tv_speed1 to tv_speed4 map to 1.0, 1.25, 1.5 and 2.0 in onClick.
        speedContainer = (LinearLayout) getContentView().findViewById(R.id.ll_tab_container_view);
        speed10Text = (TextView) getContentView().findViewById(R.id.tv_speed1);
        speed125Text = (TextView) getContentView().findViewById(R.id.tv_speed2);
        speed15Text = (TextView) getContentView().findViewById(R.id.tv_speed3);
        speed20Text = (TextView) getContentView().findViewById(R.id.tv_speed4);

        speed10Text.setOnClickListener(this);
        speed125Text.setOnClickListener(this);
        speed15Text.setOnClickListener(this);
        speed20Text.setOnClickListener(this);

        updateSpeedColors();
    }

    private void updateSpeedColors() {
        if (speed10Text == null) return;
        int defaultColor = Color.parseColor("#162641");
        int selectedColor = Color.parseColor("#F44849");
        // Exact float equality works because all four speeds are exact in binary; a speed such as
        // 1.3 highlights no label.
        speed10Text.setTextColor(currentSpeed == 1.0f ? selectedColor : defaultColor);
        speed125Text.setTextColor(currentSpeed == 1.25f ? selectedColor : defaultColor);
        speed15Text.setTextColor(currentSpeed == 1.5f ? selectedColor : defaultColor);
        speed20Text.setTextColor(currentSpeed == 2.0f ? selectedColor : defaultColor);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter/exit calls bracket the handler, and the click tracking runs after the exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // An unknown id leaves currentSpeed as it was, but the listener still fires and the popup
        // still closes.
        if (v.getId() == R.id.tv_speed1) {
            currentSpeed = 1.0f;
        } else if (v.getId() == R.id.tv_speed2) {
            currentSpeed = 1.25f;
        } else if (v.getId() == R.id.tv_speed3) {
            currentSpeed = 1.5f;
        } else if (v.getId() == R.id.tv_speed4) {
            currentSpeed = 2.0f;
        }
        updateSpeedColors();
        if (speedListener != null) {
            // The cast holds because only the four TextViews are registered with this listener;
            // the label text goes out unchanged.
            speedListener.onSpeedSelected(((TextView) v).getText().toString(), currentSpeed);
        }
        // Dismisses after every choice, including a repeat of the current speed.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(String speedText, float speed);
    }

    public void setCurrentSpeed(float speed) {
        // Changes only the highlight; the listener is not called.
        this.currentSpeed = speed;
        updateSpeedColors();
    }
}
