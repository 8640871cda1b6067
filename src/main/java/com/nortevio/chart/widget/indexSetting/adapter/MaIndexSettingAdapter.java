/*
 * Edits the three periods of the moving-average index and syncs them with the config that
 * IndexFactory holds under indexName. Each period has one label, one seek bar and one plus/minus
 * layout. Dragging a bar's max thumb rewrites its label, and the plus/minus layout receives that
 * bar and label. Labels are the pending state. Confirm parses them into the config. Cancel and the
 * initial load repaint labels and bars from the stored values. Reset repaints them from the
 * defaults only. init has to find every view before the wiring, loading and styling steps, which
 * all read these fields.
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
 * desc   :移动平均线设置数据适配器
 */
public class MaIndexSettingAdapter extends IndexSettingBaseAdapter {
    private static final String TAG = "MaIndexSettingAdapter";

    /**
     * Label texts are what confirm parses, so they must stay plain integers.
     */
    TextView maIndexValue0;
    TextView maIndexValue1;
    TextView maIndexValue2;
    /**
     * Each bar's selected max is the period for the row with the same index.
     */
    RangeSeekBar<Integer> indexSetter0;
    RangeSeekBar<Integer> indexSetter1;
    RangeSeekBar<Integer> indexSetter2;

    /**
     * Plus/minus controls for rows 0 to 2.
     */
    private AddOrSubtractButtonLayout maAddSub0;
    private AddOrSubtractButtonLayout maAddSub1;
    private AddOrSubtractButtonLayout maAddSub2;

    protected MaIndexSettingAdapter(Context context) {
        super(context, "MA");
    }

    /**
     * The RangeSeekBar casts from View are unchecked generic casts.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        // Lookups happen before anything that uses the fields.
        maIndexValue0 = (TextView) indexSettingView.findViewById(R.id.tv_move_average_0);
        maIndexValue1 = (TextView) indexSettingView.findViewById(R.id.tv_move_average_1);
        maIndexValue2 = (TextView) indexSettingView.findViewById(R.id.tv_move_average_2);
        indexSetter0 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_0);
        indexSetter1 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_1);
        indexSetter2 = (RangeSeekBar<Integer>) indexSettingView.findViewById(R.id.sb_setter_2);
        maAddSub0 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.ma_add_sub_0);
        maAddSub1 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.ma_add_sub_1);
        maAddSub2 = (AddOrSubtractButtonLayout) indexSettingView.findViewById(R.id.ma_add_sub_2);
        // Listeners and plus/minus links are attached before the stored values are pushed into the
        // views.
        initIndexSetters();
        initAddOrSubLayout();
        // 点击确定/取消应触发的动作
        registerObserver(new IndexSettingObserver() {
            // Reads rows in order 0, 1, 2 into a new array. Any non-integer label text makes
            // parseInt throw before setIndexValues runs, so nothing is stored.
            @Override
            public void onConfirmClicked(IndexSettingBaseAdapter adapter) {
                // 同步新的指标设置
                IndexFactory.getIndexConfig(indexName).setIndexValues(new int[]{
                        Integer.parseInt(maIndexValue0.getText().toString())
                        , Integer.parseInt(maIndexValue1.getText().toString())
                        , Integer.parseInt(maIndexValue2.getText().toString())
                });
            }

            // Throws away unsaved changes by reloading the stored periods.
            @Override
            public void onCancelClicked(IndexSettingBaseAdapter adapter) {
                // 将各个设置重置为设置前的
                updateIndexValuesFromConfig();
            }
        });
        // 初始化指标值
        updateIndexValuesFromConfig();
        // Colours are applied only after every field has been found.
        setupStyle();
    }

    private void initAddOrSubLayout() {
        // Pairs each plus/minus row with the bar and label at the same index.
        maAddSub0.setRangeSeekBarAndText(indexSetter0, maIndexValue0);
        maAddSub1.setRangeSeekBarAndText(indexSetter1, maIndexValue1);
        maAddSub2.setRangeSeekBarAndText(indexSetter2, maIndexValue2);
        //观察"+"、"-"按钮是否点击
        maAddSub0.setSettingListener(settingListener);
        maAddSub1.setSettingListener(settingListener);
        maAddSub2.setSettingListener(settingListener);
    }

    private void setupStyle() {
        // Reads the static ThemeConfig.themeConfig, with separate colours for values, names and
        // bar lines.
        ThemeConfig.IndexSetting indexSetting = ThemeConfig.themeConfig.indexSetting;
        maIndexValue0.setTextColor(indexSetting.setting_value_color);
        maIndexValue1.setTextColor(indexSetting.setting_value_color);
        maIndexValue2.setTextColor(indexSetting.setting_value_color);
        ((TextView) indexSettingView.findViewById(R.id.move_average_label_0)).setTextColor(indexSetting.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.move_average_label_1)).setTextColor(indexSetting.setting_name_color);
        ((TextView) indexSettingView.findViewById(R.id.move_average_label_2)).setTextColor(indexSetting.setting_name_color);
        indexSetter0.setSeekBarLineColor(indexSetting.seek_bar_line_color);
        indexSetter1.setSeekBarLineColor(indexSetting.seek_bar_line_color);
        indexSetter2.setSeekBarLineColor(indexSetting.seek_bar_line_color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_index_setting_ma;
    }

    @SuppressWarnings("unchecked")
    private void initIndexSetters() {
        // Notify-while-dragging keeps the label in step with the thumb during a drag.
        indexSetter0.setNotifyWhileDragging(true);
        indexSetter0.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Writes the max thumb's value, e.g. 20 becomes "20". minValue plays no part.
                maIndexValue0.setText(String.valueOf(maxValue));
            }

        });

        indexSetter1.setNotifyWhileDragging(true);
        indexSetter1.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                maIndexValue1.setText(String.valueOf(maxValue));
            }
        });

        indexSetter2.setNotifyWhileDragging(true);
        indexSetter2.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                maIndexValue2.setText(String.valueOf(maxValue));
            }
        });
    }

    /**
     * 恢复指标的默认设置
     */
    @Override
    protected void resetIndexSetting() {
        // Defaults go only into the view. The config changes only if confirm is pressed
        // afterwards.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getDefaultIndexValues());
    }

    /**
     * 用配置中心的相应指标配置更新设置页面的数值
     */
    @Override
    public void updateIndexValuesFromConfig() {
        // Serves both the first load in init and the cancel path.
        updateIndexSettingView(IndexFactory.getIndexConfig(indexName).getIndexValues());
    }

    /**
     * Reads values[0] to values[2]. A shorter array throws ArrayIndexOutOfBoundsException after
     * some rows are already updated.
     */
    private void updateIndexSettingView(int[] values) {
        maIndexValue0.setText(String.valueOf(values[0]));
        maIndexValue1.setText(String.valueOf(values[1]));
        maIndexValue2.setText(String.valueOf(values[2]));

        // Wrapping in Double and calling intValue yields the same int, e.g. 5 gives 5.0 and then
        // 5, and the bar's max thumb is set to it.
        indexSetter0.setSelectedMaxValue(new Double(values[0]).intValue());
        indexSetter1.setSelectedMaxValue(new Double(values[1]).intValue());
        indexSetter2.setSelectedMaxValue(new Double(values[2]).intValue());
    }
}
