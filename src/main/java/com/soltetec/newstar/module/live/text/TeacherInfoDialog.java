/*
 * Displays a publisher's job title, qualification number and introduction in a dialog with one
 * button that closes it. showPublisher stores the data and then shows the dialog. The first show
 * runs onCreate, which inflates the layout and calls bindViews to look up the views and fill them
 * from the stored data, so the data must be set before show. Subclasses can replace the layout,
 * the binding step or the dismiss step through the protected hooks.
 */
package com.soltetec.newstar.module.live.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import butterknife.BindView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.http.data.PublisherData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TeacherInfoDialog extends Dialog {
    @BindView(R.id.tv_intro_title)
    TextView tv_intro_title;
    @BindView(R.id.tv_intro_no)
    TextView tv_intro_no;
    @BindView(R.id.tv_teacher_intro)
    TextView tv_teacher_intro;
    View container;
    TextView rightButton;
    ViewGroup bottomContainer;
    /**
     * Gets the right button as its argument before the dialog closes; when null, the button only
     * dismisses.
     */
    private View.OnClickListener clickListener;
    /**
     * Read only by bindViews, which runs from onCreate, so it has to be set before the dialog is
     * first shown.
     */
    private PublisherData publisherData;

    public TeacherInfoDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public TeacherInfoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Unwraps one ContextThemeWrapper layer to reach the Activity and casts any other context
     * directly, so a context that is not an Activity after that step throws ClassCastException.
     */
    public Activity getHostActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            return (Activity) ((ContextThemeWrapper) context).getBaseContext();
        } else {
            return (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();
    }

    protected int getLayoutId() {
        return R.layout.dialog_teacher_info;
    }

    protected void bindViews() {
        container = findViewById(R.id.container);
        tv_teacher_intro = (TextView) findViewById(R.id.tv_teacher_intro);
        tv_intro_no = (TextView) findViewById(R.id.tv_intro_no);
        tv_intro_title = (TextView) findViewById(R.id.tv_intro_title);
        rightButton = (TextView) findViewById(R.id.right);
        bottomContainer = (ViewGroup) findViewById(R.id.ll_bottom_container);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (clickListener != null) {
                    clickListener.onClick(rightButton);
                }
                // Runs after the listener, so the dialog closes whether or not a listener is set.
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // With no publisher data, the text views keep whatever the layout defines.
        if (publisherData != null) {
            tv_intro_title.setText("职称：" + publisherData.getAttribute().getShortIntroduction());
            tv_intro_no.setText("编号：" + publisherData.getAttribute().getQualification());
            tv_teacher_intro.setText(publisherData.getIntroduction());

            // Each label line is hidden when its source value is null or empty; for example, an
            // empty qualification leaves only the title line and the introduction visible.
            tv_intro_title.setVisibility(TextUtils.isEmpty(publisherData.getAttribute().getShortIntroduction()) ? View.GONE : View.VISIBLE);
            tv_intro_no.setVisibility(TextUtils.isEmpty(publisherData.getAttribute().getQualification()) ? View.GONE : View.VISIBLE);
        }
    }

    public void showPublisher(PublisherData publisherData) {
        this.publisherData = publisherData;
        super.show();
    }


    protected void dismissDialog() {
        dismiss();
    }
}
