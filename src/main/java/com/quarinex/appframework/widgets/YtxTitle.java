/*
 * Custom title bar built from an inflated layout with a left action, a title, an optional subtitle
 * and a right action. Construction reads the styled attributes, inflates the layout and calls
 * refresh, which applies the stored text, images and background to the views. Each public setter
 * stores its value and reruns only the matching update method. The right action views come from a
 * ViewStub that is inflated on first need, so they stay null until a right text or image has been
 * set. Clicks on either action container go to the action listener, whose default does nothing.
 */
package com.quarinex.appframework.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.quarinex.appframework.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class YtxTitle extends RelativeLayout {

    public static class ActionListener {
        public void onLeftAction() {

        }

        public void onRightAction() {

        }
    }

    /**
     * Defaults to a listener with empty callbacks. setOnActionListener may replace it with null,
     * which the click handlers check for.
     */
    private ActionListener actionListener = new ActionListener();

    private String leftActionText;
    private Drawable leftActionImage;
    private String rightActionText;
    private Drawable rightActionImage;
    private Drawable titleBackground;
    private String title;
    private String subTitle;


    /** 副标题 的默认透明度 */
    private static final float subTitleAlpha = 0.5f;

    private RelativeLayout commonTitleLayout;

    private ViewGroup leftActionContainer;
    private ViewGroup rightActionContainer;
    private ViewGroup rightActionParent;


    private TextView leftActionTextView;
    private ImageView leftActionImageView;
    private TextView rightActionTextView;
    private ImageView rightActionImageView;

    private TextView titleTextView;
    private TextView subTitleTextView;

    /**
     * Returns null until the right container has been inflated by setting a right text or image.
     */
    public TextView getRightActionTextView() {
        return rightActionTextView;
    }

    public ImageView getRightActionImageView() {
        return rightActionImageView;
    }

    public YtxTitle(Context context) {
        super(context);
        init(null, 0);
    }

    public YtxTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public YtxTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Order matters: attributes must be read before refresh uses them, and the views must be
     * inflated before refresh touches them.
     */
    private void init(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
        inflateViews();
        refresh();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.YtxTitle, defStyle, 0);
        // The array is recycled in finally, so it is returned even if reading a value throws;
        // attributes left unset stay null.
        try {
            leftActionText = array.getString(R.styleable.YtxTitle_leftActionText);
            leftActionImage = array.getDrawable(R.styleable.YtxTitle_leftActionImage);
            rightActionText = array.getString(R.styleable.YtxTitle_rightActionText);
            rightActionImage = array.getDrawable(R.styleable.YtxTitle_rightActionImage);
            titleBackground = array.getDrawable(R.styleable.YtxTitle_titleBackground);
            title = array.getString(R.styleable.YtxTitle_barTitle);
            subTitle = array.getString(R.styleable.YtxTitle_barSubTitle);
        } finally {
            array.recycle();
        }
    }

    private void inflateViews() {
        // Passing this as the root attaches the layout's views to this bar, which the findViewById
        // calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_ytx_title, this);

        commonTitleLayout = (RelativeLayout) findViewById(R.id.rl_common_title);
        leftActionTextView = (TextView) findViewById(R.id.tv_left_action);
        leftActionImageView = (ImageView) findViewById(R.id.iv_left_action);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        subTitleTextView = (TextView) findViewById(R.id.tv_sub_title);
        leftActionContainer = (ViewGroup) findViewById(R.id.rl_left_action);
        rightActionParent = (ViewGroup) findViewById(R.id.fl_right_action_container);

        subTitleTextView.setAlpha(subTitleAlpha);
        subTitleTextView.setTextColor(getResources().getColor(R.color.sub_title));
    }

    /**
     * Also colors the inner title layout, so that it shows the same color as this view.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        commonTitleLayout.setBackgroundColor(color);

    }

    public void refresh() {
        updateLeftAction();

        // A null background keeps whatever background the inflated layout defines.
        if (titleBackground != null) {
            commonTitleLayout.setBackgroundDrawable(titleBackground);
        }
        updateTitles();
        updateRightAction();


    }
    private void updateTitles() {
        // An empty or null title leaves the current title text unchanged instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        // An empty subtitle is hidden with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleTextView.setText(subTitle);
            subTitleTextView.setVisibility(VISIBLE);
        } else {
            subTitleTextView.setVisibility(GONE);
        }
    }

    private void updateLeftAction() {
        // With neither text nor image, the container is made INVISIBLE, which keeps its space in
        // the layout, and no listener is set.
        boolean hasAction = !TextUtils.isEmpty(leftActionText) || leftActionImage != null;
        if (!hasAction) {
            leftActionContainer.setVisibility(View.INVISIBLE);
            return;
        }

        leftActionContainer.setVisibility(View.VISIBLE);
        // Each update replaces the previous listener. The enter and exit instrumentation calls
        // bracket the callback, and the click is tracked afterwards.
        leftActionContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (actionListener != null) {
                    actionListener.onLeftAction();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (!TextUtils.isEmpty(leftActionText)) {
            leftActionTextView.setVisibility(VISIBLE);
            leftActionTextView.setText(leftActionText);
        } else {
            leftActionTextView.setVisibility(GONE);
        }

        if (leftActionImage != null) {
            leftActionImageView.setImageDrawable(leftActionImage);
            leftActionImageView.setVisibility(View.VISIBLE);
        } else {
            leftActionImageView.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the image view's background, which is separate from the action image drawable.
     */
    public void setLeftBackgroundDrawable(Drawable drawable) {
        this.leftActionImageView.setBackgroundDrawable(drawable);
    }

    public ImageView getLeftActionImageView() {
        return leftActionImageView;
    }

    private void updateRightAction() {
        boolean rightActionEnable = !TextUtils.isEmpty(rightActionText) || rightActionImage != null;
        // When there is nothing to show, an already inflated container is hidden as INVISIBLE;
        // otherwise the stub stays uninflated.
        if (!rightActionEnable) {
            if (rightActionContainer != null) {
                rightActionContainer.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Must run before the right views are used, because those views are created by the stub
        // inflation.
        inflateRightContainer();

        rightActionContainer.setVisibility(View.VISIBLE);
        rightActionContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (actionListener != null) {
                    actionListener.onRightAction();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (!TextUtils.isEmpty(rightActionText)) {
            rightActionTextView.setVisibility(VISIBLE);
            rightActionTextView.setText(rightActionText);
        } else {
            rightActionTextView.setVisibility(GONE);
        }

        if (rightActionImage != null) {
            rightActionImageView.setImageDrawable(rightActionImage);
            rightActionImageView.setVisibility(View.VISIBLE);
        } else {
            rightActionImageView.setVisibility(View.GONE);
        }
    }

    private void inflateRightContainer() {
        // A ViewStub can be inflated only once and is removed from its parent afterwards, so the
        // null check stops later calls from looking it up again.
        if (rightActionContainer == null) {
            ViewStub viewStub = (ViewStub) rightActionParent.findViewById(R.id.vs_ytx_title_right_container);
            rightActionContainer = (ViewGroup) viewStub.inflate();
            rightActionTextView = (TextView) rightActionContainer.findViewById(R.id.tv_right_action);
            rightActionImageView = (ImageView) rightActionContainer.findViewById(R.id.iv_right_action);
        }
    }


    /**
     * Sets a listener on the text view itself, apart from the container listener that reports
     * onLeftAction.
     */
    public void setLeftTextAction(OnClickListener listener) {
        leftActionTextView.setOnClickListener(listener);
    }

    public void setLeftTextVisible(int visible) {
        leftActionTextView.setVisibility(visible);
    }


    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        updateTitles();
    }


    public void setTextColorOfSubTitle(@ColorInt int color) {
        subTitleTextView.setTextColor(color);
    }



    public int getDefaultSubTitleTextColor() {
        return getResources().getColor(R.color.sub_title);
    }

    public void setSubTitleColorAndAlpha(@ColorInt int color, float alpha) {
        subTitleTextView.setTextColor(color);
        subTitleTextView.setAlpha(alpha);
    }



    public float getDefaultSubTitleAlpha() {
        return subTitleAlpha;
    }



    public void setTitle(String title) {
        this.title = title;
        updateTitles();
    }

    public void setTextColorOfTitle(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Requires the right container to exist, which means a right text or image has been set; until
     * then rightActionContainer is null.
     */
    public void setRightActionEnabled(boolean enabled) {
        rightActionContainer.setEnabled(enabled);
    }

    public void setRightActionText(String rightActionText) {
        this.rightActionText = rightActionText;
        updateRightAction();
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
     * string it cannot parse. Nothing happens while the right text view is not yet inflated.
     */
    public void setRightActionTextColor(String color) {
        if (rightActionTextView != null) {
            rightActionTextView.setTextColor(Color.parseColor(color));
        }
    }

    public void setLeftActionText(String leftActionText) {
        this.leftActionText = leftActionText;
        updateLeftAction();
    }

    /**
     * Setting a null image while no right text is set hides the right container.
     */
    public void setRightActionImageView(Drawable rightActionImage) {
        this.rightActionImage = rightActionImage;
        updateRightAction();
    }

    public void setLeftActionImageView(Drawable image) {
        this.leftActionImage = image;
        updateLeftAction();
    }

}
