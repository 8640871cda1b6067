/*
 * Manages the three parameters of the MACD index as a settings panel backed by the config that
 * IndexFactory returns for indexName. Each parameter row pairs a value label with a seek bar and a
 * plus/minus layout. The seek bar's max thumb feeds the label, and the plus/minus layout is given
 * both views. Label text is the pending value. Confirm parses it into the config. Cancel and the
 * first load restore labels and bars from the stored values. Reset fills them with the defaults
 * without saving. The view lookups in init must precede the setup steps, which all dereference the
 * fields.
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
 * desc   :macd设置数据适配器
 */
public class MacdIndexSettingAdapter extends IndexSettingBaseAdapter {
    private static final String TAG = "MacdIndexSettingAdapter";

    /**
     * Pending values for parameters 0 to 2, read as text when confirm is pressed.
     */
    TextView indexValue0;
    TextView indexValue1;
    TextView indexValue2;
    /**
     * Bars whose selected max is the value of the same-index parameter.
     */
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    RangeSeekBar<Integer> indexSetter2;

    /**
     * Plus/minus layouts, linked one per row to the matching bar and label.
     */
    private AddOrSubtractButtonLayout macdAddSub0;
    private AddOrSubtractButtonLayout macdAddSub1;
    private AddOrSubtractButtonLayout macdAddSub2;

    protected MacdIndexSettingAdapter(Context context) {
        super(context, "MACD");
    }

    /**
     * Unchecked because a View from findViewById is cast to RangeSeekBar<Integer>.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        // Fields are assigned first, because the calls below use every one of them.
        indexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_0);
        indexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_1);
        indexValue2 = (TextView) indexSettingView.findViewById(R.id.tv_index_value_2);
        indexSetter0 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_1);
        indexSetter2 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_2);
        macdAddSub0 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.macd_add_sub_0);
        macdAddSub1 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.macd_add_sub_1);
        macdAddSub2 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.macd_add_sub_2);
        // Wiring comes before the stored values are loaded at the end of init.
        initIndexSetters();
        initAddOrSubLayout();
        // 点击确定/取消应触发的动作
        registerObserver(new IndexSettingObserver() {
            // Parses all three labels into one array, then stores it. A label that is not a plain
            // integer makes parseInt throw NumberFormatException, and the config stays unchanged.
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter adapter) {
                // 同步新的指标设置
                IndexFactory.getIndexConfig(indexName).setIndexValues(new int[]{
                        Integer.parseInt(indexValue0.getText().toString())
                        , Integer.parseInt(indexValue1.getText().toString())
                        , Integer.parseInt(indexValue2.getText().toString())
                });
            }

            // Reverts unsaved edits by redisplaying the stored values.
            @Override
            public void onCancelClicked(IndexSettingBaseAdapter adapter) {
                // 将各个设置重置为设置前的
                updateIndexValuesFromConfig();
            }
        });
        // 初始化指标值
        updateIndexValuesFromConfig();
        // Styling runs once every view field is available.
        setupStyle();
    }

    private void initAddOrSubLayout() {
        // Each layout gets the bar and label with its own index, so rows never cross.
        macdAddSub0.setRangeSeekBarAndText(indexSetter0, indexValue0);
        macdAddSub1.setRangeSeekBarAndText(indexSetter1, indexValue1);
        macdAddSub2.setRangeSeekBarAndText(indexSetter2, indexValue2);
        //观察"+"、"-"按钮是否点击
        macdAddSub0.setSettingListener(settingListener);
        macdAddSub1.setSettingListener(settingListener);
        macdAddSub2.setSettingListener(settingListener);
    }

    private void setupStyle() {
        // Colours come from the static ThemeConfig.themeConfig, one each for values, names and bar
        // lines.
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
        return R.layout.widget_index_setting_macd;
    }

    @SuppressWarnings("unchecked")
    private void initIndexSetters() {
        // Updates flow during a drag, not only when the thumb is released.
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Copies the max thumb value into the label, e.g. 26 becomes "26". The min thumb
                // is ignored.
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
        // Puts the defaults on screen only. The config keeps its values until confirm saves the
        // labels.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getDefaultIndexValues());
    }

    /**
     * Requires three or more values. With fewer, indexing throws after earlier rows have already
     * changed.
     */
    private void updateIndexSettingView(int[] values) {
        indexValue0.setText(String.valueOf(values[0]));
        indexValue1.setText(String.valueOf(values[1]));
        indexValue2.setText(String.valueOf(values[2]));

        // The Double step returns the original int, e.g. 12 to 12.0 to 12, which sets the bar's
        // max thumb.
        indexSetter0.setSelectedMaxValue(new Double(values[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(values[1]).intValue());
        indexSetter2.setSelectedMaxValue(new Double(values[2]).intValue());
    }

    /**
     * 用配置中心的相应指标配置更新设置页面的数值
     */
    @Override
    public void updateIndexValuesFromConfig() {
        // Called on the first load and on cancel, so both show the stored values.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getIndexValues());
    }
}
