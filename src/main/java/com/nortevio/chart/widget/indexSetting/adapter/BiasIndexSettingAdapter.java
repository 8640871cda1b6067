/*
 * Builds the settings panel for the single-value BIAS index, where one text view shows the value
 * and one range seek bar plus one add/subtract layout change it. The base class calls init once,
 * after inflating the layout. Init wires both controls to the text view, registers an observer for
 * confirm and cancel, loads the stored value from the index config, and then applies theme
 * colours. Confirm reads only the text view, so every editing path ends by writing its number
 * there.
 */
package com.nortevio.chart.widget.indexSetting.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.rangeseekbar.RangeSeekBar;

public class BiasIndexSettingAdapter extends IndexSettingBaseAdapter {

    TextView indexValue0;

    RangeSeekBar<Integer> indexSetter0;

    private AddOrSubtractButtonLayout biasAddSub0;

    protected BiasIndexSettingAdapter(Context context) {
        super(context, "BIAS");
    }

    @Override protected void init() {
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_0);
        indexSetter0 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_0);
        biasAddSub0 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.bias_add_sub_0);
        initIndexSetters();
        initAddOrSubLayout();

        // Confirm stores the displayed text as a one-element value array. Cancel drops unconfirmed
        // edits by reloading the view from the stored config.
        registerObserver(new IndexSettingBaseAdapter.IndexSettingObserver() {
            @Override public void onConfirmClicked(IndexSettingBaseAdapter adapter) {
                IndexFactory.getIndexConfig(indexName)
                        .setIndexValues(new int[] { Integer.parseInt(indexValue0.getText().toString()) });
            }

            @Override public void onCancelClicked(IndexSettingBaseAdapter adapter) {
                updateIndexValuesFromConfig();
            }
        });

        updateIndexValuesFromConfig();
        setupStyle();
    }

    private void initAddOrSubLayout(){
        biasAddSub0.setRangeSeekBarAndText(indexSetter0, indexValue0);
        biasAddSub0.setSettingListener(settingListener);
    }

    private void setupStyle() {
        ThemeConfig.IndexSetting indexSetting = ThemeConfig.themeConfig.indexSetting;
        indexValue0.setTextColor(indexSetting.setting_value_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_0)).setTextColor(indexSetting.setting_name_color);
        indexSetter0.setSeekBarLineColor(indexSetting.seek_bar_line_color);
    }

    @Override protected int getLayoutRes() {
        return R.layout.widget_index_setting_bias;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Only the max thumb carries the value and the min value is ignored. Dragging to
                // 12 shows "12", which a later confirm stores as {12}.
                indexValue0.setText(String.valueOf(maxValue));
            }
        });
    }

    @Override protected void resetIndexSetting() {
        // Shows the default value without saving it. The config changes only if confirm follows.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getDefaultIndexValues()[0]);
    }

    private void updateIndexSettingView(int value) {
        indexValue0.setText(String.valueOf(value));
        // Boxing through Double returns the same int, so 14 goes to 14.0 and back to 14.
        indexSetter0.setSelectedMaxValue(new Double(value).intValue());
    }

    @Override public void updateIndexValuesFromConfig() {
        // Reads element 0 of the stored values, so the config array must hold at least one entry.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getIndexValues()[0]);
    }
}
