/*
 * Shows the dialog_assistant layout in the GoldStockDialog style, with a close image that
 * dismisses it and then reports the click to Sensors tracking. Only outside touches are disabled,
 * so the back key can still cancel it.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.nortevio.tdapp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 助手黄金弹层
 */
public class AssistantDialog extends AppCompatDialog {

    private ImageView closeButton;

    public AssistantDialog(@NonNull Context context) {
        super(context, R.style.GoldStockDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assistant);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // The close id comes from the com.soltetec.venus R class, not the app's own R. That id
        // must therefore exist in dialog_assistant, or findViewById returns null.
        closeButton = (ImageView) findViewById(com.soltetec.venus.R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
