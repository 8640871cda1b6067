/*
 * Builds a centered alert with a title, a body, optional sub-text and one or two bottom buttons,
 * and forwards button clicks to a DialogListener. The setters only store text and the button mode,
 * then call refreshView. refreshView writes to the views once initView has bound them, so the
 * setters can be called before or after the dialog is shown. Neither the back key nor an outside
 * touch cancels the dialog, and the buttons never dismiss it themselves; the listener decides.
 * Subclasses can extend the view in onCreateDialogView, which runs at the end of onCreate.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.support.utils.DisplayUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonDialog extends AlertDialog {
    /**
     * Double mode shows cancel and confirm with a divider between them. Single mode shows only the
     * left button, restyled as the primary action.
     */
    public static final int TYPE_DOUBLE_BUTTON = 0x01;
    public static final int TYPE_SINGLE_BUTTON = 0x02;
    TextView cancelBtn;
    TextView confirmBtn;
    TextView titleView;
    TextView contentView;
    TextView subContentView;
    int dialogType = TYPE_DOUBLE_BUTTON;
    private String title;
    private String content;
    private String leftBtn;
    private String rightBtn;
    private String subContent;
    /**
     * May be null; clicks then do nothing.
     */
    DialogListener dialogListener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The width is 80% of the first value from DisplayUtil.getScreenSize; for example,
            // 1080 gives 864. The inner cast truncates before scaling and the outer cast truncates
            // the product.
            layoutParams.width = (int) (((int) DisplayUtil.getScreenSize(getContext()).first) * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            // Views are bound only when a window exists. Without one, titleView stays null and
            // refreshView keeps skipping.
            initView();
        }
        onCreateDialogView();
    }

    private void initView() {
        cancelBtn = (TextView) findViewById(R.id.btn_cancel);
        confirmBtn = (TextView) findViewById(R.id.btn_confirm);
        titleView = (TextView) findViewById(R.id.notification_title);
        contentView = (TextView) findViewById(R.id.notification_content);
        subContentView = (TextView) findViewById(R.id.notification_sub_content);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dialogListener != null) {
                    // In double mode the left button means cancel. In single mode it is the only
                    // button and reports onAlternate, not onConfirm.
                    if (dialogType == TYPE_DOUBLE_BUTTON) {
                        dialogListener.onCancel(CommonDialog.this);
                    } else {
                        dialogListener.onAlternate(CommonDialog.this);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dialogListener != null) {
                    dialogListener.onConfirm(CommonDialog.this);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Applies any title, content or button settings that were stored before onCreate.
        refreshView();
    }

    public void setContent(String title, String content) {
        this.title = title;
        this.content = content;
        refreshView();
    }

    public void setSubContent(String s) {
        this.subContent = s;
        refreshView();
    }

    public void setDialogButton(int dialogType, String left, String right) {
        this.dialogType = dialogType;
        this.leftBtn = left;
        this.rightBtn = right;
        refreshView();
    }

    /**
     * A null titleView means the views are not bound yet; all views are bound together in
     * initView. A null or empty subContent hides the sub-text line.
     */
    private void refreshView() {
        if (titleView != null) {
            titleView.setText(title);
            contentView.setText(content);
            if (!TextUtils.isEmpty(subContent)) {
                subContentView.setVisibility(View.VISIBLE);
                subContentView.setText(subContent);
            } else {
                subContentView.setVisibility(View.GONE);
            }
            // Any dialogType other than the two constants leaves the button text and styling as
            // the previous refresh or the layout left them.
            if (dialogType == TYPE_DOUBLE_BUTTON) {
                cancelBtn.setText(leftBtn);
                // Colors are set again on every refresh, so switching from single back to double
                // restores grey text on white.
                cancelBtn.setTextColor(Color.parseColor("#757575"));
                cancelBtn.setBackgroundResource(R.color.white);
                findViewById(R.id.vertical_line).setVisibility(View.VISIBLE);
                confirmBtn.setText(rightBtn);
                confirmBtn.setVisibility(View.VISIBLE);
            } else if (dialogType == TYPE_SINGLE_BUTTON) {
                // Single mode reuses cancelBtn as a red primary button and hides both the confirm
                // button and the divider.
                cancelBtn.setText(leftBtn);
                cancelBtn.setBackgroundResource(R.color.futures_red);
                cancelBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                findViewById(R.id.vertical_line).setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Empty hook that subclasses override. It runs after the views are bound, provided a window
     * existed.
     */
    protected void onCreateDialogView() {

    }

    /**
     * onCancel and onAlternate both come from the left button (double and single mode
     * respectively); onConfirm comes from the right button.
     */
    public interface DialogListener {
        void onConfirm(CommonDialog dialog);

        void onAlternate(CommonDialog dialog);

        void onCancel(CommonDialog dialog);
    }
}
