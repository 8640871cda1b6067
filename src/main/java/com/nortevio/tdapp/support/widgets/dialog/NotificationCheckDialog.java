/*
 * Shows a centered, title-less dialog that asks the user to turn on notifications. Confirm opens
 * the system notification settings through NotificationUtils and then dismisses; cancel only
 * dismisses. The window is resized in onCreate after initView has set the content.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.support.utils.DisplayUtil;
import com.nortevio.tdapp.support.utils.NotificationUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description: 检测通知开关弹窗
 */
public class NotificationCheckDialog extends AlertDialog {

    private TextView confirmBtn;
    private TextView cancelBtn;
    /**
     * The constructor's context, used both for inflating the layout and for opening the settings
     * screen.
     */
    private Context context;

    public NotificationCheckDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call comes before super.onCreate and before setContentView in initView, because
        // window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The width is 0.618 of the first value from DisplayUtil.getScreenSize; for example,
            // 1080 gives 667 after truncation.
            layoutParams.width = (int) (((int) DisplayUtil.getScreenSize(getContext()).first) * 0.618);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
    }
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A transparent background removes the default dialog frame, so only the inflated layout
        // is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View layout = inflater.inflate(R.layout.dialog_notification_check, null);
        setContentView(layout);
        confirmBtn = (TextView) layout.findViewById(R.id.btn_confirm);
        cancelBtn = (TextView) layout.findViewById(R.id.btn_cancel);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The settings screen is opened with the stored context before the dialog is
                // dismissed.
                NotificationUtils.openNotificationSettings(context);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
