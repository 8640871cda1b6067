/*
 * An ImageView that works as a two-state toggle. It reads its starting checked flag and both
 * images from XML attributes, and falls back to the bundled checkbox drawables when an image
 * attribute is absent. Each click flips the flag. Every state change goes through updateDrawable,
 * so the shown image always matches the flag. Only clicks notify the registered listener;
 * setChecked and setCheckedState change the flag without a callback. The flag survives recreation
 * because the parent view state is wrapped in a Bundle together with it.
 */
package com.nortevio.support.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class CheckView extends ImageView implements View.OnClickListener {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same strings.
     */
    private static final String KEY_PARCELABLE = "state_parcelable";
    private static final String KEY_CHECKED = "state_checked";

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Package-visible and set through setOnCheckStatusChangedListener; it may stay null, which
     * notifyListener checks.
     */
    OnCheckStatusChangedListener listener;

    private boolean checked;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * loadAttributes must run before init. init only fills in default drawables where the XML left
     * them null, and updateDrawable needs both images in place.
     */
    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
        init();
    }

    public void setOnCheckStatusChangedListener(OnCheckStatusChangedListener listener){
        this.listener = listener;
    }

    private void init() {
        // Each default is applied separately, so a layout may override just one of the two images.
        if (checkedDrawable == null) {
            checkedDrawable = getResources().getDrawable(R.drawable.checkbox_checked);
        }

        if (uncheckedDrawable == null) {
            uncheckedDrawable = getResources().getDrawable(R.drawable.checkbox_unchecked);
        }

        // The view registers itself as its own click listener. An outside call to
        // setOnClickListener would replace it and stop the toggling.
        setOnClickListener(this);
        updateDrawable();
    }

    @Override protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PARCELABLE, superState);
        bundle.putBoolean(KEY_CHECKED, checked);
        return bundle;
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by this class's onSaveInstanceState.
        final Bundle savedState = (Bundle) state;
        final Parcelable superState = savedState.getParcelable(KEY_PARCELABLE);
        super.onRestoreInstanceState(superState);
        // Restoring the flag does not change the image by itself, so updateDrawable must follow.
        this.checked = savedState.getBoolean(KEY_CHECKED);
        updateDrawable();
    }

    private void updateDrawable() {
        if (checked) {
            setImageDrawable(checkedDrawable);
        } else {
            setImageDrawable(uncheckedDrawable);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateDrawable();
    }

    /**
     * Has the same effect as setChecked; neither method notifies the listener.
     */
    public void setCheckedState(boolean checked){
        this.checked = checked;
        updateDrawable();
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // checked defaults to false when the attribute is absent. getDrawable returns null for a
        // missing image, and init then replaces it.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CheckView, defStyleAttr, 0);
        this.checked = attributes.getBoolean(R.styleable.CheckView_checked, false);
        this.checkedDrawable = attributes.getDrawable(R.styleable.CheckView_checkedImage);
        this.uncheckedDrawable = attributes.getDrawable(R.styleable.CheckView_uncheckedImage);
        attributes.recycle();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The image updates before the listener runs, so the listener sees the new state both in
        // its argument and through isChecked.
        checked = !checked;
        updateDrawable();
        notifyListener();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onStatusChanged(this, checked);
        }
    }

    public interface OnCheckStatusChangedListener {
        void onStatusChanged(CheckView checkView, boolean checked);
    }
}
