/*
 * Builds the settings panel for the two-value BOLL index, with each value shown in its own text
 * view and changed by its own range seek bar and add/subtract layout. After the base class
 * inflates the layout it calls init, which first wires each seek bar and add/subtract layout to
 * its text view. Init then registers a confirm/cancel observer, fills both rows from the stored
 * config and styles them from the theme. Row 0 and row 1 map to elements 0 and 1 of the config's
 * value array everywhere: in confirm, cancel, reset and the initial load. The text views are the
 * values that confirm saves.
 */
package com.nortevio.chart.widget.indexSetting.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.rangeseekbar.RangeSeekBar;

public class BollIndexSettingAdapter extends IndexSettingBaseAdapter {
    private static final String TAG = "BollIndexSettingAdapter";
    TextView indexValue0;
    TextView indexValue1;
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;

    private AddOrSubtractButtonLayout bollAddSub0;
    private AddOrSubtractButtonLayout bollAddSub1;

    protected BollIndexSettingAdapter(Context context) {
        super(context, "BOLL");
    }


    @Override
    protected void init() {
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_standard_deviation);
        indexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_width);
        indexSetter0 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar) indexSettingView.findViewById(R.id.sb_setter_1);

        bollAddSub0 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.boll_add_sub_0);
        bollAddSub1 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.boll_add_sub_1);

        initIndexSetters();
        initAddOrSubLayout();

        // Confirm parses text 0 then text 1 into a two-element array and saves it. parseInt throws
        // NumberFormatException if either text is not an integer. Cancel reloads both rows from
        // the saved config, dropping any dragged or stepped edits.
        registerObserver(new IndexSettingObserver() {
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter adapter) {
                IndexFactory.getIndexConfig(indexName).setIndexValues(
                        new int[]{
                                Integer.parseInt(indexValue0.getText().toString()),
                                Integer.parseInt(indexValue1.getText().toString())
                        }
                );
            }

            @Override
            public void onCancelClicked(IndexSettingBaseAdapter adapter) {
                updateIndexValuesFromConfig();
            }
        });

        updateIndexValuesFromConfig();
        setupStyle();
    }

    private void initAddOrSubLayout(){
        bollAddSub0.setRangeSeekBarAndText(indexSetter0, indexValue0);
        bollAddSub1.setRangeSeekBarAndText(indexSetter1, indexValue1);
        // Both add/subtract layouts report to the same settingListener that the base class holds.
        bollAddSub0.setSettingListener(settingListener);
        bollAddSub1.setSettingListener(settingListener);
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
        return R.layout.widget_index_setting_boll;
    }

    private void initIndexSetters() {
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Each bar mirrors its max thumb into its own text view while dragging. Dragging
                // bar 1 to 20 shows "20" in the second row only.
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
        // Reset fills both rows with the default values but does not save them. Only a following
        // confirm writes them to the config.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getDefaultIndexValues());
    }

    /**
     * The values array needs at least two entries. The texts are set first, then each seek bar's
     * max thumb; the Double round trip keeps the int unchanged, for example 2 stays 2.
     */
    private void updateIndexSettingView(int[] values) {
        indexValue0.setText(String.valueOf(values[0]));
        indexValue1.setText(String.valueOf(values[1]));
        indexSetter0.setSelectedMaxValue(new Double(values[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(values[1]).intValue());
    }

    @Override
    public void updateIndexValuesFromConfig() {
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getIndexValues());
    }
}
