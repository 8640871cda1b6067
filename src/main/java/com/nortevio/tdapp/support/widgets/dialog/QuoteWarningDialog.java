/*
 * Shows a quote-alert popup built from the query parameters of a URL given at construction:
 * contract name, id, price, alert time and change rate, next to an animated GIF. initView parses
 * the URL, fills the views and colors the price and the change by the sign of the rate. Confirm
 * runs the caller's listener and then dismisses; cancel only dismisses. All values are read once
 * during onCreate, so changing jumpURL later has no effect on a created dialog.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortevio.support.core.utils.DateUtils2;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.nortevio.tdapp.support.utils.DisplayUtil;
import com.nortevio.ytxemotionkeyboard.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 行情预警提示弹窗
 */
public class QuoteWarningDialog extends AlertDialog {

    private TextView confirmBtn;
    private TextView cancelBtn;
    private TextView tvContractName;
    private TextView tvContractID;
    private TextView tvContractPrice;
    private TextView tvWarningTime;
    private TextView tvCurUpdown;
    private GifImageView gifImageView;
    private Context context;
    /**
     * Optional. When it is null, confirm only dismisses.
     */
    private View.OnClickListener confirmClickListener;
    String jumpURL;

    public QuoteWarningDialog(Context context, String url, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.jumpURL = url;
        this.confirmClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before setContentView in initView, as Android
        // requires features before content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The width is 0.618 of the first value from DisplayUtil.getScreenSize; for example,
            // 1080 gives 667.
            layoutParams.width = (int) (((int) DisplayUtil.getScreenSize(getContext()).first) * 0.618);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }

        // Only outside touches are disabled; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View layout = inflater.inflate(R.layout.dialog_quote_warning, null);
        setContentView(layout);
        gifImageView = (GifImageView) layout.findViewById(R.id.iv_warning);
        confirmBtn = (TextView) layout.findViewById(R.id.btn_confirm);
        cancelBtn = (TextView) layout.findViewById(R.id.btn_cancel);
        tvContractName = (TextView) layout.findViewById(R.id.tv_contract_name);
        tvContractID = (TextView) layout.findViewById(R.id.tv_contract_id);
        tvContractPrice = (TextView) layout.findViewById(R.id.tv_current_price);
        tvWarningTime = (TextView) layout.findViewById(R.id.tv_warning_time);
        tvCurUpdown = (TextView) layout.findViewById(R.id.tv_current_updown);

        //设置动画播放
        GifDrawable drawable = (GifDrawable) gifImageView.getDrawable();
        drawable.start();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The caller's listener runs with the confirm view before the dialog is dismissed.
                if(confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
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

        // A missing name, contractID or currentPrice parameter yields null, which TextView shows
        // as empty text.
        Uri uri = NuggetNavigator.parseUri(jumpURL);
        tvContractName.setText(uri.getQueryParameter("name"));
        tvContractID.setText(uri.getQueryParameter("contractID"));
        tvContractPrice.setText(uri.getQueryParameter("currentPrice"));
        // The timestamp parameter must be present and parse as a long, or Long.parseLong throws
        // and onCreate fails. It is shown in the form MM-dd HH:mm.
        tvWarningTime.setText(DateUtils2.formatDate(Long.parseLong(uri.getQueryParameter("timestamp")),"MM-dd HH:mm" ));


        // This color is used when changeRate is missing, empty or scales to exactly zero. In the
        // missing or empty case, tvCurUpdown also keeps its layout text.
        int color = R.color.category_unchanged;
        if (!StringUtils.isEmpty((CharSequence) uri.getQueryParameter("changeRate"))) {
            // A non-numeric changeRate makes Double.valueOf throw NumberFormatException. The
            // parsed value is passed with 100.0 to NumberUtils.multiply5.
            double changeRate = NumberUtils.multiply5(Double.valueOf(uri.getQueryParameter("changeRate")).doubleValue(), 100.0);
            // Two fixed decimals: a scaled value of 1.5 shows as 1.50%, and 0.12345 shows as
            // 0.12%.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String s = decimalFormat.format(changeRate);
            tvCurUpdown.setText(s + "%");
            // The sign of the scaled value picks the color. For example, 1.50 selects the positive
            // color and -0.30 the negative one.
            if (changeRate > 0) {
                color = R.color.category_range_positive;
            } else if (changeRate < 0) {
                color = R.color.category_range_negative;
            }

        }
        // The price and the change share one color, so they always match.
        tvContractPrice.setTextColor(getContext().getResources().getColor(color));
        tvCurUpdown.setTextColor(getContext().getResources().getColor(color));

    }

}
