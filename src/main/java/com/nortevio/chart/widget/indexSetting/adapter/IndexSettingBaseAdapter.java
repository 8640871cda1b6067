/*
 * Provides the shared panel logic for every index settings adapter. initView inflates the subclass
 * layout once and wires the confirm, cancel and reset buttons to onClick. It then calls the
 * subclass init and styles the panel and buttons from the theme. Subclasses register
 * IndexSettingObservers in init. onClick fans confirm and cancel out to those observers through an
 * inner Observable, calls resetIndexSetting for reset, and then informs the optional change
 * listener and settingListener. getView returns null until initView has run.
 */
package com.nortevio.chart.widget.indexSetting.adapter;

import android.content.Context;
import android.database.Observable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.chart.widget.indexSetting.listenter.IndexSettingListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public abstract class IndexSettingBaseAdapter implements View.OnClickListener {
    protected Context context;
    protected String indexName;

    protected View indexSettingView;

    /**
     * Subclasses hand this same listener to their add/subtract layouts, so button clicks and step
     * adjustments reach one place.
     */
    protected IndexSettingListener settingListener;

    public void setSettingListener(IndexSettingListener settingListener) {
        this.settingListener = settingListener;

    }

    public interface OnIndexSettingChangedListener {
        void onIndexSettingChanged(View indexTabContainer, String indexName);
    }

    protected int background;

    /**
     * Holds the observers that subclasses register during init. Confirm and cancel clicks reach
     * them in registration order.
     */
    private final IndexSettingObservable observable = new IndexSettingObservable();
    private View indexTabContainer;

    private OnIndexSettingChangedListener onIndexSettingChangedListener;

    /**
     * Loops over the platform Observable's protected observer list by index and passes each
     * observer the outer adapter. The platform registerObserver throws on a null or
     * already-registered observer.
     */
    public final class IndexSettingObservable extends Observable<IndexSettingObserver> {
        public void onConfirmClicked() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onConfirmClicked(getInstance());
            }
        }

        public void onCancelClicked() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).onCancelClicked(getInstance());
            }
        }
    }

    public void setOnIndexSettingChangedListener(OnIndexSettingChangedListener onIndexSettingChangedListener) {
        this.onIndexSettingChangedListener = onIndexSettingChangedListener;
    }

    public final View getView() {
        return indexSettingView;
    }

    public interface IndexSettingObserver {
        void onConfirmClicked(IndexSettingBaseAdapter adapter);

        void onCancelClicked(IndexSettingBaseAdapter adapter);
    }

    protected IndexSettingBaseAdapter(Context context, String indexName) {
        this.context = context;
        this.indexName = indexName;
    }

    @Override
    @SensorsDataInstrumented public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btn_confirm) {
            notifyConfirmClicked();
            if (onIndexSettingChangedListener != null) {
                onIndexSettingChangedListener.onIndexSettingChanged(indexTabContainer, indexName);
            }
            if (settingListener != null){
                settingListener.onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType.SettingConfirm);
            }
        } else if (v.getId() == R.id.btn_cancel) {
            notifyCancelClicked();
            if (settingListener != null){
                settingListener.onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType.SettingCancel);
            }
        } else if (v.getId() == R.id.btn_reset) {
            resetIndexSetting();
            if (settingListener != null){
                settingListener.onIndexSettingButtonClick(AddOrSubtractButtonLayout.IndexSettingButtonType.SettingDefault);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Makes initView run only once per adapter, so the layout is not re-inflated and subclass init
     * does not register a second observer that would repeat every confirm and cancel.
     */
    private boolean initialed = false;

    public void initView() {
        if (initialed) {
            return;
        }
        initialed = true;
        // A null parent leaves the inflated view detached until the caller adds the view returned
        // by getView.
        indexSettingView = LayoutInflater.from(context)
                .inflate(getLayoutRes(), null);
        Button btnConfirm = (Button) indexSettingView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        Button btnCancel = (Button) indexSettingView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        Button btnReset = (Button) indexSettingView.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(this);
        // Subclass init runs after the buttons are wired and before theming, so its view lookups
        // find the inflated layout.
        init();

        ThemeConfig.IndexSetting indexSetting = ThemeConfig.themeConfig.indexSetting;
        indexSettingView.setBackgroundColor(indexSetting.background);
        ((TextView) indexSettingView.findViewById(R.id.tv_index_name)).setTextColor(indexSetting.index_name_color);

        // One corner radius, 5dp converted to pixels, is shared by the reset, confirm and cancel
        // backgrounds.
        float radius = DeviceUtil.dp2px(context.getResources(), 5.0F);

        PaintDrawable resetBtnDrawable = new PaintDrawable(indexSetting.reset_btn_background);
        resetBtnDrawable.setCornerRadius(radius);
        btnReset.setBackgroundDrawable(resetBtnDrawable);
        btnReset.setTextColor(indexSetting.reset_btn_color);

        PaintDrawable confirmBtnDrawable = new PaintDrawable(indexSetting.confirm_btn_background);
        confirmBtnDrawable.setCornerRadius(radius);
        btnConfirm.setBackgroundDrawable(confirmBtnDrawable);
        btnConfirm.setTextColor(indexSetting.confirm_btn_color);

        PaintDrawable cancelBtnDrawable = new PaintDrawable(indexSetting.cancel_btn_background);
        cancelBtnDrawable.setCornerRadius(radius);
        btnCancel.setBackgroundDrawable(cancelBtnDrawable);
        btnCancel.setTextColor(indexSetting.cancel_btn_color);
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setIndexTabContainer(View indexTabContainer) {
        this.indexTabContainer = indexTabContainer;
    }

    protected abstract void init();

    protected abstract int getLayoutRes();

    public abstract void updateIndexValuesFromConfig();

    public void registerObserver(IndexSettingObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(IndexSettingObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyConfirmClicked() {
        observable.onConfirmClicked();
    }

    public void notifyCancelClicked() {
        observable.onCancelClicked();
    }

    /**
     * Gives the inner observable the enclosing adapter, since this inside IndexSettingObservable
     * refers to the observable.
     */
    private IndexSettingBaseAdapter getInstance() {
        return this;
    }

    /**
     * Called by the reset button. Subclasses fill the view with default values without changing
     * the stored config.
     */
    protected abstract void resetIndexSetting();
}
