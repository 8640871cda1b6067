/*
 * Shows a title-less tip dialog with a transparent window background, one text area and a confirm
 * button that only dismisses it. The layout is inflated and bound during onCreate. Because of
 * that, setContent works only after the dialog has been created; before then contentView is still
 * null.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nortevio.tdapp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccessTipDialog extends Dialog {
    private TextView contentView;
    private Button confirmButton;
    private Context context;

    public AccessTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The no-title feature has to be requested before setContentView below, because Android
        // rejects window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A transparent window background hides the default dialog frame, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View layout = inflater.inflate(R.layout.dialog_access_tip, null);
        setContentView(layout);
        contentView = (TextView) layout.findViewById(R.id.tv_content);
        confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // The dialog is dismissed first and the click is then reported to Sensors tracking.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
