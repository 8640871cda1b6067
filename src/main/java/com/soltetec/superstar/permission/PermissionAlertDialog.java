/*
 * Shows a permission explanation dialog with up to three rows (storage, message, camera), picked
 * by the constructor flags, and a right "next" button with an optional left cancel button. The
 * setters only store values. onCreate, which runs on the first show, calls init to inflate the
 * layout and apply those values once, so the setters must be called before show. Both buttons
 * report to the listener. Cancel also dismisses the dialog, while next leaves dismissing to the
 * listener.
 */
package com.soltetec.superstar.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstars.base.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class PermissionAlertDialog extends AlertDialog implements View.OnClickListener  {
    private Context context;
    private OnButtonClickListener btnClickedListener;
    private Button rightBtn;
    /**
     * These are boxed, and init unboxes them, so passing null throws a NullPointerException when
     * the dialog is created.
     */
    private Boolean showStorage;
    private Boolean showMessage;
    private Boolean showCamera;
    private TextView tvStorage;
    private TextView tvMessage;
    private TextView tvCamera;
    private String leftText;
    private String rightText;
    private Button leftBtn;
    private boolean showLeft = false;
    public PermissionAlertDialog(Context context,Boolean showStorage,Boolean showMessage,Boolean showCamera) {
        super(context);
        this.context=context;
        this.showStorage = showStorage;
        this.showMessage = showMessage;
        this.showCamera = showCamera;
        // These are the default labels. The setters replace them only with non-empty text.
        this.leftText = this.context.getString(R.string.cancel);
        this.rightText = this.context.getString(R.string.permission_alert_next);
    }



    /** 按钮点击回调  */
    public interface OnButtonClickListener {
        void onNextClicked();
        void onCancelClicked();

    }

    public void setBtnClickedListener(OnButtonClickListener listener) {
        this.btnClickedListener = listener;
    }

    /**
     * Null or empty text keeps the current label. Calling this after the dialog has been shown has
     * no effect, because init copies the label into the button only once.
     */
    public void setRightBtnText(String text){
        if (!TextUtils.isEmpty(text))
            this.rightText = text;
    }

    public void setLeftBtnText(String text){
        if (!TextUtils.isEmpty(text))
            this.leftText = text;
    }

    /**
     * Nothing here hides the button again. If this is never called, the cancel button keeps
     * whatever visibility the layout gives it.
     */
    public void setLeftBtnVisible(){
        this.showLeft = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /** 初始化对话框各个view内容  */
    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null);
        setContentView(view);
        rightBtn = (Button) view.findViewById(R.id.permission_go_next);
        tvStorage = (TextView) view.findViewById(R.id.tv_storage);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        tvStorage.setVisibility(this.showStorage?View.VISIBLE:View.GONE);
        tvMessage.setVisibility(this.showMessage?View.VISIBLE:View.GONE);
        tvCamera.setVisibility(this.showCamera?View.VISIBLE:View.GONE);
        rightBtn.setOnClickListener(this);
        leftBtn = (Button) view.findViewById(R.id.permission_cancel);
        leftBtn.setOnClickListener(this);
        // This only ever makes the button visible. It never hides it.
        if (this.showLeft){
            leftBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setText(rightText);
        leftBtn.setText(leftText);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Next only notifies the listener and leaves the dialog open, so the listener must dismiss
        // it, as PermissionRequester does.
        if (v.getId() == R.id.permission_go_next) {
            if (btnClickedListener!=null)
                btnClickedListener.onNextClicked();
        }else if (v.getId() == R.id.permission_cancel){
            if (btnClickedListener!=null)
                btnClickedListener.onCancelClicked();
            // This runs after the listener has returned, so a listener that dismisses the dialog
            // itself causes a second dismiss.
            this.dismiss();
        }
        // These tracking calls run for every click, including clicks on views that match neither
        // id.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
