/*
 * Two invisible, equal-width tap areas, subtract then add, that step the upper selected value of a
 * RangeSeekBar by one. Each tap shows the value the seek bar holds afterwards in a TextView and
 * reports which button was pressed to an optional IndexSettingListener. The seek bar and text view
 * must be handed in through setRangeSeekBarAndText before the first tap. Only the (Context,
 * AttributeSet) constructor creates the tap areas.
 */
package com.nortevio.chart.widget.indexSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.chart.widget.indexSetting.listenter.IndexSettingListener;
import com.nortevio.rangeseekbar.RangeSeekBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddOrSubtractButtonLayout extends LinearLayout {

    private View addButton;
    private View subtractButton;
    private RangeSeekBar<Integer> seekBar;
    private TextView showValueTextView;
    /**
     * Optional; when null, taps still change the seek bar but no callback is made.
     */
    private IndexSettingListener settingListener;

    public void setSettingListener(IndexSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * Button kinds reported to IndexSettingListener; this layout only sends SettingAdd and
     * SettingSubtract.
     */
    public enum IndexSettingButtonType {
        SettingAdd,         // 加号
        SettingSubtract,   // 减号
        SettingConfirm,  // 确定
        SettingCancel,       // 取消
        SettingDefault,     // 默认
    }

    public AddOrSubtractButtonLayout(Context context) {
        super(context);
    }

    public AddOrSubtractButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBUtton();
    }

    private void initBUtton() {
        // Plain Views that draw nothing, so only their click areas matter.
        addButton = new View(getContext());
        subtractButton = new View(getContext());

        // Width 0 with weight 1 splits the row equally; the one params object is shared by both
        // children.
        LayoutParams params = new LayoutParams(0,LayoutParams.MATCH_PARENT);
        params.weight = 1;

        addButton.setLayoutParams(params);
        subtractButton.setLayoutParams(params);

        // Child order sets position: subtract takes the first half and add the second.
        this.addView(subtractButton);

        this.addView(addButton);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The value is read back after setting, so the text shows what the seek bar
                // actually holds; for example, a held value of 5 becomes a request for 6.
                Integer selectedMaxValue = seekBar.getSelectedMaxValue();
                seekBar.setSelectedMaxValue(selectedMaxValue + 1);
                selectedMaxValue = seekBar.getSelectedMaxValue();
                showValueTextView.setText(String.valueOf(selectedMaxValue));
                if (settingListener != null) {
                    settingListener.onIndexSettingButtonClick(IndexSettingButtonType.SettingAdd);
                }
                // Instrumentation hooks wrap the handler: enter runs first, then exit and click
                // tracking run last.
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        subtractButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Integer selectedMaxValue = seekBar.getSelectedMaxValue();
                seekBar.setSelectedMaxValue(selectedMaxValue - 1);
                selectedMaxValue = seekBar.getSelectedMaxValue();
                showValueTextView.setText(String.valueOf(selectedMaxValue));
                if (settingListener != null) {
                    settingListener.onIndexSettingButtonClick(IndexSettingButtonType.SettingSubtract);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public AddOrSubtractButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Both references are dereferenced on every tap, so this must be called first.
     */
    public void setRangeSeekBarAndText(RangeSeekBar<Integer> seekBar,TextView showValueTextView){
        this.seekBar = seekBar;
        this.showValueTextView = showValueTextView;
    }

}
