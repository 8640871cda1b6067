/*
 * Builds a message dialog with an optional title, optional content text and up to two text
 * buttons, left and right, whose labels default to the cancel and confirm strings. Callers store
 * texts, colours and listeners through the setters. onCreate inflates the layout from getLayoutId
 * and binds the views, and every show then copies the fields into the views, hiding any element
 * whose text is empty. Subclasses can swap the layout and override the update and click hooks.
 * While the dialog is shown, a layout listener on the container caps the window height at
 * MAX_HEIGHT dp.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.nortevio.tdapp.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SimpleDialog extends Dialog {
    /**
     * Upper bound for the container height in dp; it is converted to pixels at each check.
     */
    private static final int MAX_HEIGHT = 300;
    View container;
    TextView titleView, contentView;
    TextView leftButton, rightButton;
    ViewGroup bottomContainer;
    /**
     * These are Integer rather than int so that null means keeping the colour from the layout.
     */
    private Integer leftTextColor;
    private Integer rightTextColor;
    private String titleText;
    private String contentText;
    private String rightText;
    private String leftText;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnLayoutChangeListener layoutChangeListener;
    private View titleDivider;
    private View buttonDivider;

    public SimpleDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public SimpleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Button labels default to the confirm and cancel strings; setting one to null or empty
        // through the setters hides that button.
        rightText = context.getResources().getString(R.string.confirm);
        leftText = context.getResources().getString(R.string.cancel);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * Unwraps one ContextThemeWrapper level and casts the base to Activity; the cast throws
     * ClassCastException when that base is not an activity.
     */
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            return (Activity) ((ContextThemeWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass layout must contain every id bindViews looks up; if a button id is missing,
        // findViewById returns null and the listener setup throws.
        setContentView(getLayoutId());
        bindViews();
    }

    protected void bindViews() {
        container = findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        leftButton = (TextView) findViewById(R.id.left);
        rightButton = (TextView) findViewById(R.id.right);
        bottomContainer = (ViewGroup) findViewById(R.id.ll_bottom_container);
        titleDivider = findViewById(R.id.line2);
        buttonDivider = findViewById(R.id.line3);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The caller's listener runs first and receives the button itself, then
                // onLeftClick runs, which by default dismisses.
                if (leftClickListener != null) {
                    leftClickListener.onClick(leftButton);
                }
                onLeftClick();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (rightClickListener != null) {
                    rightClickListener.onClick(rightButton);
                }
                onRightClick();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The listener is built once here, attached to the container in show and removed in
        // onDetachedFromWindow.
        layoutChangeListener = createLayoutListener();
    }

    @Override
    public void show() {
        // super.show must come first because it triggers onCreate, and so bindViews, on the first
        // show; the view fields are null until then.
        super.show();
        updateTitle();
        updateContent();
        updateLeftButton();
        updateRightButton();
        // The divider between the buttons appears only when both buttons are visible.
        if (leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            buttonDivider.setVisibility(View.GONE);
        }
        // The bottom bar is hidden only when both labels are empty, which is exactly the case
        // where both buttons are gone.
        bottomContainer.setVisibility((TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText)) ? View.GONE : View.VISIBLE);
        container.addOnLayoutChangeListener(layoutChangeListener);
    }

    @NonNull
    private View.OnLayoutChangeListener createLayoutListener() {
        return (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> SimpleDialog.this.onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }

    // Caps the dialog height once its content grows beyond the maximum
    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The current window width is passed back unchanged, so only the height is limited.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Example: at 3 px per dp the limit is 900 px, so a container measuring 1200 px sets the
        // window height to 900 px, while a 600 px container leaves the window alone.
        if (container.getHeight() > com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(MAX_HEIGHT)) {
            getWindow().setLayout(attributes.width, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(MAX_HEIGHT));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // container stays null if bindViews never ran, and the guard covers a detach in that
        // state.
        if (container != null)
            container.removeOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Both default actions dismiss; a subclass overrides them to keep the dialog open or to add
     * work.
     */
    protected void onLeftClick() {
        dismiss();
    }

    protected void onRightClick() {
        dismiss();
    }

    protected void updateTitle() {
        // A null or empty title hides the view with GONE, so no space is kept for it.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
    }

    protected void updateContent() {
        if (TextUtils.isEmpty(contentText)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentText);
        }
    }

    /**
     * Returns null until the first show has created the dialog.
     */
    public TextView getTitleView() {
        return titleView;
    }

    protected void updateLeftButton() {
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            // The colour is applied only while the button has a label; a colour stored earlier is
            // kept and applied on the next show that has text.
            applyLeftTextColor();
        }
    }

    protected void updateRightButton() {
        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            applyRightTextColor();
        }
    }

    private void applyLeftTextColor() {
        // A null colour keeps the layout colour; the null button check covers calls made before
        // bindViews.
        if (leftTextColor != null && leftButton != null) {
            leftButton.setTextColor(leftTextColor);
        }
    }

    private void applyRightTextColor() {
        if (rightTextColor != null && rightButton != null) {
            rightButton.setTextColor(rightTextColor);
        }
    }

    /**
     * Subclasses override this to use another layout that has the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.dialog_simple;
    }
}
