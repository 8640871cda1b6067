/*
 * Binds the RSI settings panel, where two text values mirror two range seek bars and each pair
 * also gets an add/subtract button layout. init looks up the views, makes dragging either bar
 * write its selected max into the matching text, and links each button layout to its bar and text.
 * It then registers an observer and loads the stored values. The text views hold the pending
 * values: confirm parses both texts into the index config, while cancel reloads the config, so the
 * config changes only on confirm.
 */
package com.nortevio.chart.widget.indexSetting.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.rangeseekbar.RangeSeekBar;

public class RsiIndexSettingAdapter extends IndexSettingBaseAdapter {

    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    TextView indexValue0;
    TextView indexValue1;
    private AddOrSubtractButtonLayout rsiAddSub0;
    private AddOrSubtractButtonLayout rsiAddSub1;

    protected RsiIndexSettingAdapter(Context context) {
        super(context, "RSI");
    }

    @Override
    protected void init() {
        // The views are looked up in indexSettingView, so these ids must exist in the layout that
        // getLayoutRes returns, or the later calls on these fields fail.
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_0);
        indexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_1);
        indexSetter0 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_1);
        rsiAddSub0 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.rsi_add_sub_0);
        rsiAddSub1 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.rsi_add_sub_1);

        // The listeners and button links are attached before updateIndexValuesFromConfig at the
        // end of init pushes the stored values into the views.
        initIndexSetters();
        initAddOrSubLayout();
        registerObserver(new IndexSettingObserver() {
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter settingAdapter) {
                // The values come from the text views, not the seek bars, in slot order [value0,
                // value1]. Text that is not an integer makes Integer.parseInt throw.
                IndexFactory.getIndexConfig(indexName).setIndexValues(new int[]{Integer.parseInt(indexValue0.getText().toString()), Integer.parseInt(indexValue1.getText().toString())});
            }

            @Override
            public void onCancelClicked(IndexSettingBaseAdapter settingAdapter) {
                // Cancel drops pending edits by reloading the stored values into both the texts
                // and the bars.
                updateIndexValuesFromConfig();
            }
        });

        updateIndexValuesFromConfig();
        setupStyle();
    }

    private void initAddOrSubLayout() {
        // Each button layout gets the bar and text of the same slot, so slot 0's buttons step only
        // bar 0 and text 0.
        rsiAddSub0.setRangeSeekBarAndText(indexSetter0, indexValue0);
        rsiAddSub1.setRangeSeekBarAndText(indexSetter1, indexValue1);
        rsiAddSub0.setSettingListener(settingListener);
        rsiAddSub1.setSettingListener(settingListener);
    }

    private void setupStyle() {
        ThemeConfig.IndexSetting indexSetting = ThemeConfig.themeConfig.indexSetting;
        indexValue0.setTextColor(indexSetting.setting_value_color);
        indexValue1.setTextColor(indexSetting.setting_value_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_0)).setTextColor(indexSetting.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_1)).setTextColor(indexSetting.setting_name_color);

        indexSetter0.setSeekBarLineColor(indexSetting.seek_bar_line_color);
        indexSetter1.setSeekBarLineColor(indexSetting.seek_bar_line_color);


    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_rsi;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Only the max thumb matters and minValue is ignored, so dragging the thumb to 14
                // shows "14".
                indexValue0.setText(String.valueOf(maxValue));
            }
        });
        indexSetter1.setNotifyWhileDragging(true);
        indexSetter1.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                indexValue1.setText(String.valueOf(maxValue));
            }
        });
    }

    @Override
    protected void resetIndexSetting() {
        // Reset only shows the defaults in the views. The config keeps its old values until
        // confirm parses the texts.
        int[] values = IndexFactory.getIndexConfig(indexName).getDefaultIndexValues();
        updateIndexSettingView(values);
    }

    private void updateIndexSettingView(int[] values) {
        // values needs at least two entries: entry 0 goes to the first text and bar, and entry 1
        // goes to the second.
        indexValue0.setText(String.valueOf(values[0]));
        indexValue1.setText(String.valueOf(values[1]));
        // Wrapping in a Double and calling intValue returns the same int, so a value of 6 sets the
        // bar's max thumb to 6.
        indexSetter0.setSelectedMaxValue(new Double(values[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(values[1]).intValue());
    }

    @Override
    public void updateIndexValuesFromConfig() {
        int[] values = IndexFactory.getIndexConfig(indexName).getIndexValues();
        updateIndexSettingView(values);
    }

}
