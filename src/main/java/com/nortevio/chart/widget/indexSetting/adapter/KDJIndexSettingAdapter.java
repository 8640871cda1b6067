/*
 * Connects a three-parameter KDJ settings panel to the index configuration that IndexFactory
 * returns. Each parameter has one row, made of a value label, a seek bar and a plus/minus layout.
 * Moving a seek bar's max thumb writes its value into the label, and the plus/minus layout is
 * handed both views. The labels hold the pending values. Confirm parses them into the config.
 * Cancel and the initial load copy the config's stored values back into the labels and bars. Reset
 * shows the defaults without saving them.
 */
package com.nortevio.chart.widget.indexSetting.adapter;

import android.content.Context;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.widget.indexSetting.AddOrSubtractButtonLayout;
import com.nortevio.rangeseekbar.RangeSeekBar;

/**
 * desc   :KDJ设置适配器,
 */
public class KDJIndexSettingAdapter extends IndexSettingBaseAdapter {

    /**
     * Pending parameter values for rows 0 to 2. Confirm reads these texts, not the seek bars.
     */
    TextView indexValue0;
    TextView indexValue1;
    TextView indexValue2;
    /**
     * Only the selected max of each bar is used; its min thumb is ignored everywhere below.
     */
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    RangeSeekBar<Integer> indexSetter2;
    /**
     * Plus/minus rows, each paired with the seek bar and label of the same index.
     */
    private AddOrSubtractButtonLayout kdjAddSub0;
    private AddOrSubtractButtonLayout kdjAddSub1;
    private AddOrSubtractButtonLayout kdjAddSub2;

    protected KDJIndexSettingAdapter(Context context) {
        super(context, "KDJ");
    }

    /**
     * Unchecked because findViewById returns a View that is cast to the generic
     * RangeSeekBar<Integer>.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        // All lookups come first, because every setup call after them dereferences these fields.
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_0);
        indexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_1);
        indexValue2 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_2);
        indexSetter0 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_1);
        indexSetter2 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_2);
        kdjAddSub0 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.kdj_add_sub_0);
        kdjAddSub1 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.kdj_add_sub_1);
        kdjAddSub2 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.kdj_add_sub_2);
        // Seek bar listeners and plus/minus wiring are in place before the stored values are
        // loaded further down.
        initIndexSetters();
        initAddOrSubLayout();
        // 点击确定/取消应触发的动作
        registerObserver(new IndexSettingObserver() {
            // Builds the whole array before storing it. If any label is not a plain integer,
            // parseInt throws NumberFormatException and the config keeps its old values.
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter adapter) {
                // 同步新的指标设置
                IndexFactory.getIndexConfig(indexName).setIndexValues(new int[]{
                        Integer.parseInt(indexValue0.getText().toString())
                        , Integer.parseInt(indexValue1.getText().toString())
                        , Integer.parseInt(indexValue2.getText().toString())
                });
            }

            // Discards unsaved edits by reloading the stored values into labels and bars.
            @Override
            public void onCancelClicked(IndexSettingBaseAdapter adapter) {
                // 将各个设置重置为设置前的
                updateIndexValuesFromConfig();
            }
        });
        // 初始化指标值
        updateIndexValuesFromConfig();
        // Styling runs last, once every view field is set.
        setupStyle();
    }

    private void initAddOrSubLayout() {
        // Row 0's layout gets seek bar 0 and label 0, and so on, so each row edits only its own
        // parameter.
        kdjAddSub0.setRangeSeekBarAndText(indexSetter0, indexValue0);
        kdjAddSub1.setRangeSeekBarAndText(indexSetter1, indexValue1);
        kdjAddSub2.setRangeSeekBarAndText(indexSetter2, indexValue2);
        //观察"+"、"-"按钮是否点击
        kdjAddSub0.setSettingListener(settingListener);
        kdjAddSub1.setSettingListener(settingListener);
        kdjAddSub2.setSettingListener(settingListener);
    }

    private void setupStyle() {
        // Colours come from the static ThemeConfig.themeConfig. Value labels, name labels and seek
        // bar lines each take a separate colour.
        ThemeConfig.IndexSetting indexSetting = ThemeConfig.themeConfig.indexSetting;
        indexValue0.setTextColor(indexSetting.setting_value_color);
        indexValue1.setTextColor(indexSetting.setting_value_color);
        indexValue2.setTextColor(indexSetting.setting_value_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_0)).setTextColor(indexSetting.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_1)).setTextColor(indexSetting.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.index_label_2)).setTextColor(indexSetting.setting_name_color);
        indexSetter0.setSeekBarLineColor(indexSetting.seek_bar_line_color);
        indexSetter1.setSeekBarLineColor(indexSetting.seek_bar_line_color);
        indexSetter2.setSeekBarLineColor(indexSetting.seek_bar_line_color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_kdj;
    }

    @SuppressWarnings("unchecked")
    private void initIndexSetters() {
        // With notify-while-dragging on, the label follows the thumb during a drag instead of only
        // after release.
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Shows the max thumb's value, e.g. a thumb at 9 sets the label to "9".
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

        indexSetter2.setNotifyWhileDragging(true);
        indexSetter2.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                indexValue2.setText(String.valueOf(maxValue));
            }
        });
    }

    /**
     * 恢复指标的默认设置
     */
    @Override
    protected void resetIndexSetting() {
        // Changes only the view. The config keeps its values unless confirm later saves these
        // labels.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getDefaultIndexValues());
    }

    /**
     * Needs at least three entries, mapped by index to rows 0 to 2. A shorter array throws partway
     * through, after some labels are already set.
     */
    private void updateIndexSettingView(int[] values) {
        indexValue0.setText(String.valueOf(values[0]));
        indexValue1.setText(String.valueOf(values[1]));
        indexValue2.setText(String.valueOf(values[2]));

        // The Double round trip gives back the same int, e.g. 14 becomes 14.0 and then 14, which
        // becomes the bar's selected max.
        indexSetter0.setSelectedMaxValue(new Double(values[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(values[1]).intValue());
        indexSetter2.setSelectedMaxValue(new Double(values[2]).intValue());
    }

    /**
     * 用配置中心的相应指标配置更新设置页面的数值
     */
    @Override
    public void updateIndexValuesFromConfig() {
        // Shared by the initial load in init and by cancel, so both show exactly the stored
        // values.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getIndexValues());
    }
}
