/*
 * Shows a horizontal row of small TextViews: child 0 holds the x value and each later child holds
 * one index label. refreshContent adds or removes children until there are exactly list.size()+1,
 * then sets text and colors. Only refreshContent adds children, so the count matches the last list
 * it was given.
 */
package com.nortevio.chart.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevio.chart.R;
import com.nortevio.chart.model.IndexLabel;
import com.nortevio.chart.util.DeviceUtil;

import java.util.List;

public class ChartLabelView extends LinearLayout {

    public ChartLabelView(Context context) {
        super(context);
        init();
    }

    public ChartLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.shape_bg_chart_container);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    // The first child shows xValue, the following children show the labels.
    public void refreshContent(String xValue, List<IndexLabel> list) {
        // The update is skipped only when the x value and the list are both empty.
        if (TextUtils.isEmpty(xValue) && (list == null || list.isEmpty())) {
            return;
        }
        // A positive result is the number of extra children and a negative one is the shortfall.
        // With 5 children and 2 labels it is 5 - 3 = 2, so the view at index 3 is removed twice.
        int childCount = getChildCount() - (list.size() + 1);
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // Removing at the same index works because the later children shift down after
                // each removal.
                removeViewAt(list.size() + 1);
            }
        } else if (childCount < 0) {
            for (int i = 0; i < -childCount; i++) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(9f);
                // New labels get 2dp padding left and right and 1dp top and bottom, converted to
                // pixels.
                int dp2px = (int) DeviceUtil.dp2px(getResources(), 2);
                int dp2px1 = (int) DeviceUtil.dp2px(getResources(), 1);
                textView.setPadding(dp2px, dp2px1, dp2px, dp2px1);
                addView(textView);
            }
        }
        // Child 0 exists at this point because the count was just set to list.size()+1.
        TextView textView = getTextViewAt(0);
        textView.setTextColor(Color.parseColor("#85859D"));
        textView.setText(xValue);
        for (int i = 0; i < list.size(); i++) {
            IndexLabel labelData = list.get(i);
            TextView tv = getTextViewAt(i + 1);
            tv.setText(labelData.text);
            tv.setTextColor(labelData.color);
        }
    }

    private TextView getTextViewAt(int position) {
        return (TextView) getChildAt(position);
    }
}
