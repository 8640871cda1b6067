/*
 * Shows a dialog with no title bar and a transparent window background, holding one line of text
 * and a single confirm button that dismisses it. The text must be supplied through setContentText
 * before the dialog is first shown, because setupViews copies it into the view only once, while
 * onCreate builds the layout. Button clicks pass through the instrumentation enter and exit hooks
 * around the dismiss, then are tracked.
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BindPhoneDialog extends Dialog {
    private Context context;
    private Button confirmButton;
    private String contentText;
    private TextView contentView;

    public BindPhoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Android throws if a window feature is requested after content has been added, so this
        // call must stay before setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The transparent window background lets the inflated layout's own background show in
        // place of the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = inflater.inflate(R.layout.dialog_bind_phone, null);
        this.setContentView(view);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        contentView = (TextView)view.findViewById(R.id.tv_content);
        // A null text leaves whatever text the layout itself defines.
        if (contentText != null){
            contentView.setText(contentText);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                BindPhoneDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * This only takes effect if called before the first show, since the field is read once while
     * the views are built.
     */
    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
