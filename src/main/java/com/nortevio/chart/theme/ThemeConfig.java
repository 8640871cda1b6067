/*
 * Holds the chart's colors, drawable resource ids and a few sizes for two themes, grouped into one
 * public-field object per part of the screen. Builder creates the Common set first and hands it to
 * the Kline, LineType, HighLight, MarkerView and AVG builders, which copy or reuse its values.
 * IndexType and IndexSetting take only the theme. Each part's build switches on the theme: WHITE
 * has its own case, and BLACK, the only other value, falls to default. The static themeConfig
 * starts as WHITE, and setThemeConfig replaces it with a freshly built object.
 */
package com.nortevio.chart.theme;

import android.graphics.Color;

import com.nortevio.chart.R;

public class ThemeConfig {
    /**
     * Builder.build is the only code here that fills these parts, so a ThemeConfig made with the
     * constructor has all of them null.
     */
    public Kline kline;
    public Common common;
    public LineType lineType;
    public IndexType indexType;
    public IndexSetting indexSetting;
    public HighLight highLight;
    public MarkerView markerView;
    public AVG avg;
    /**
     * Built with WHITE when the class loads, so the chart has colors before any setThemeConfig
     * call. The field is public and not final, and code that kept an older reference still sees
     * the old values after a switch.
     */
    public static ThemeConfig themeConfig = new ThemeConfig.Builder(Theme.WHITE).build();

    /**
     * Builds a whole new config instead of editing the current one. A null theme throws
     * NullPointerException at the first switch, in Common.Builder.build.
     */
    public static void setThemeConfig(Theme theme) {
        themeConfig = new ThemeConfig.Builder(theme).build();
    }

    /**
     * WHITE is the only value with its own case in every part builder, so BLACK is handled by each
     * default branch.
     */
    public enum Theme {
        BLACK, WHITE
    }


    /**
     * Package-private, so code outside this package can pick a theme only through setThemeConfig.
     */
    static class Builder {
        private Theme theme;

        public Builder(Theme theme) {
            this.theme = theme;
        }

        /**
         * Each call creates new part objects, and no part is shared between two configs.
         */
        public ThemeConfig build() {
            ThemeConfig config = new ThemeConfig();
            // Common has to be built first. The Kline, LineType, MarkerView and AVG builders read
            // its fields in both branches, and HighLight reads them in its default branch.
            config.common = new Common.Builder(theme).build();

            // The remaining builders depend only on theme and common, not on each other, so their
            // order here can change freely.
            config.kline = new Kline.Builder(theme, config.common).build();
            config.lineType = new LineType.Builder(theme, config.common).build();
            config.indexType = new IndexType.Builder(theme).build();
            config.indexSetting = new IndexSetting.Builder(theme).build();
            config.highLight = new HighLight.Builder(theme, config.common).build();
            config.markerView = new MarkerView.Builder(theme, config.common).build();
            config.avg = new AVG.Builder(theme, config.common).build();
            return config;
        }
    }

    /**
     * Shared palette that the other parts copy from. net_remind_image and to_landscape_drawable
     * hold R.drawable ids, and every other field holds an ARGB int from Color.parseColor.
     */
    public static class Common {
        public int net_remind_background;
        public int net_remind_image;
        public int lineColor;
        public int to_landscape_drawable;

        public int background;
        public int grid_color;
        public int up_color;
        public int down_color;
        public int eq_color;

        public int left_axis_label_color;
        public int bottom_axis_label_color;
        public int bottom_axis_line_color;

        public int signal_color;
        public int signal_bg_color;


        static class Builder {
            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            public Common build() {
                Common common = new Common();
                switch (theme) {
                    case WHITE:
                        // parseColor takes #RRGGBB or #AARRGGBB. The six-digit form gets alpha FF,
                        // so it is fully opaque, and a malformed string throws
                        // IllegalArgumentException while the config is being built.
                        common.net_remind_background = Color.parseColor("#dddddd");
                        // net_remind_image differs between the themes, while to_landscape_drawable
                        // is the same resource in both.
                        common.net_remind_image = R.drawable.net_remind_white;
                        common.lineColor = Color.parseColor("#e6e6e6");
                        common.to_landscape_drawable = R.drawable.quote_img_to_landscape;

                        common.background = Color.parseColor("#ffffffff");
                        common.up_color = Color.parseColor("#E63535");
                        common.eq_color = Color.parseColor("#AAAABF");
                        common.down_color = Color.parseColor("#1BAA3C");

                        common.grid_color = Color.parseColor("#EDEFF3");

                        common.left_axis_label_color = Color.parseColor("#AAAABF");
                        common.bottom_axis_label_color = Color.parseColor("#ffadadad");
                        // In WHITE the axis line shares the grid color, while the default branch
                        // gives it a value of its own.
                        common.bottom_axis_line_color = common.grid_color;
                        common.signal_color = Color.parseColor("#FDEA60");
                        // With eight hex digits the alpha comes first: the 35 byte is 53 of 255,
                        // so this background is mostly transparent. Both branches set the same two
                        // signal values.
                        common.signal_bg_color = Color.parseColor("#350E1118");
                        break;
                    default:
                        common.net_remind_background = Color.parseColor("#161616");
                        common.net_remind_image = R.drawable.net_remind_black;
                        common.to_landscape_drawable = R.drawable.quote_img_to_landscape;

                        common.background = Color.parseColor("#FF2A2E36");//背景色
                        common.up_color = Color.parseColor("#f44336");// 多
                        common.eq_color = Color.parseColor("#FFffffff");//中
                        common.down_color = Color.parseColor("#4caf50");//空
                        common.grid_color = Color.parseColor("#FF3A3F48");//格栅线颜色
                        // lineColor copies grid_color, so this line must stay after the grid_color
                        // assignment, or it would copy 0.
                        common.lineColor = common.grid_color;

                        common.left_axis_label_color = Color.parseColor("#FFB4B4B5");
                        common.bottom_axis_label_color = Color.parseColor("#FF666666");
                        common.bottom_axis_line_color = Color.parseColor("#FF333232");
                        common.signal_color = Color.parseColor("#FDEA60");
                        common.signal_bg_color = Color.parseColor("#350E1118");
                        break;
                }
                return common;
            }
        }

    }

    /**
     * Colors for the candlestick chart. The WHITE branch sets its own grid and candle colors,
     * while the default branch takes nearly all of them from Common.
     */
    public static class Kline {
        public int background;
        public int grid_color;
        public int left_axis_label_color;
        public int bottom_axis_label_color;

        public int candle_increasing_color;//多
        public int candle_decreasing_color;//空
        public int candle_immobile_color;//中

        public int bottom_axis_line_color;
        public int border_color;
        public int high_light_color;


        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public Kline build() {
                Kline kline = new Kline();
                switch (theme) {
                    case WHITE:
                        kline.background = common.background;

                        kline.left_axis_label_color = common.left_axis_label_color;
                        kline.bottom_axis_label_color = common.bottom_axis_label_color;
                        kline.bottom_axis_line_color = common.bottom_axis_line_color;
                        // WHITE uses its own grid color instead of common.grid_color. border_color
                        // below copies this value, so this assignment must come first.
                        kline.grid_color = Color.parseColor("#ffdddddd");

                        kline.border_color = kline.grid_color;
                        // These WHITE candle colors are parsed here rather than read from Common,
                        // so a change to common.up_color or common.down_color does not reach them.
                        kline.candle_increasing_color = Color.parseColor("#E11529");
                        kline.candle_decreasing_color = Color.parseColor("#1BAA3C");
                        kline.candle_immobile_color = Color.parseColor("#AAAABF");
                        kline.high_light_color = Color.parseColor("#85859D");
                        break;
                    default:
                        // The default branch copies background, axis, grid and the up and down
                        // candle colors from Common, so changes to Common's dark values carry over
                        // here.
                        kline.background = common.background;

                        kline.left_axis_label_color = common.left_axis_label_color;
                        kline.bottom_axis_label_color = common.bottom_axis_label_color;
                        kline.bottom_axis_line_color = common.bottom_axis_line_color;

                        kline.grid_color = common.grid_color;
                        kline.border_color = common.grid_color;
                        kline.candle_increasing_color = common.up_color;
                        kline.candle_decreasing_color = common.down_color;
                        // Unchanged candles and the highlight are plain Color.WHITE here, not
                        // common.eq_color.
                        kline.candle_immobile_color = Color.WHITE;
                        kline.high_light_color = Color.WHITE;
                        break;
                }
                return kline;
            }
        }
    }

    /**
     * The WHITE branch reads nothing from Common, and the default branch reads only grid_color,
     * which it uses for the label background.
     */
    public static class HighLight {
        public int lineColor;
        public int labelBgColor;
        public int labelTextColor;

        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public HighLight build() {
                HighLight highLight = new HighLight();
                switch (theme) {
                    case WHITE:
                        // Same string as Kline's WHITE high_light_color but parsed separately, so
                        // the two stay equal only if both are edited.
                        highLight.lineColor = Color.parseColor("#85859D");
                        highLight.labelBgColor = Color.parseColor("#60606C");
                        highLight.labelTextColor = Color.parseColor("#E7E7EF");
                        break;
                    default:
                        highLight.lineColor = Color.WHITE;
                        highLight.labelBgColor = common.grid_color;
                        highLight.labelTextColor = Color.WHITE;
                        break;
                }
                return highLight;
            }
        }
    }

    /**
     * Axis and grid colors for the AVG chart. WHITE parses its own up, below and grid values,
     * while the default branch takes all of them from Common.
     */
    public static class AVG {
        public int background;
        public int grid_color;

        public int left_axis_label_color;
        public int left_axis_label_color_up;
        public int left_axis_label_color_below;

        public int bottom_axis_label_color;
        public int bottom_axis_line_color;


        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public AVG build() {
                AVG avg = new AVG();
                switch (theme) {
                    case WHITE:
                        avg.background = common.background;
                        avg.left_axis_label_color_up = Color.parseColor("#E11529");
                        avg.left_axis_label_color = common.left_axis_label_color;
                        avg.left_axis_label_color_below = Color.parseColor("#1BAA3C");

                        avg.bottom_axis_label_color = common.bottom_axis_label_color;
                        avg.bottom_axis_line_color = common.bottom_axis_line_color;
                        // Same string as Kline's WHITE grid_color, parsed separately, so the two
                        // must be changed together to stay equal.
                        avg.grid_color = Color.parseColor("#ffdddddd");
                        break;
                    default:
                        avg.background = common.background;
                        // Here the up and below label colors follow Common's up_color and
                        // down_color.
                        avg.left_axis_label_color_up = common.up_color;
                        avg.left_axis_label_color = common.left_axis_label_color;
                        avg.left_axis_label_color_below = common.down_color;

                        avg.bottom_axis_label_color = common.bottom_axis_label_color;
                        avg.bottom_axis_line_color = common.bottom_axis_line_color;
                        avg.grid_color = common.grid_color;
                        break;
                }
                return avg;
            }
        }
    }

    /**
     * In both themes the three value colors come from Common's up, eq and down colors, so they
     * follow any change there.
     */
    public static class MarkerView {
        public int background;
        public int title_color;
        public int label_color;

        public int value_up_color;
        public int value_eq_color;
        public int value_down_color;

        public int border_color;

        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public MarkerView build() {
                MarkerView markerView = new MarkerView();
                switch (theme) {
                    case WHITE:
                        // WHITE background and border are literals here and are not taken from
                        // Common.
                        markerView.background = Color.parseColor("#F5F6FA");
                        markerView.border_color = Color.parseColor("#000000");
                        markerView.title_color = Color.parseColor("#85859D");
                        markerView.label_color = Color.parseColor("#85859D");
                        markerView.value_up_color = common.up_color;
                        markerView.value_eq_color = common.eq_color;
                        markerView.value_down_color = common.down_color;
                        break;
                    default:
                        markerView.background = Color.parseColor("#FF1F222A");
                        // The border reuses the background set just above, so that assignment must
                        // come first.
                        markerView.border_color = markerView.background;
                        markerView.title_color = Color.WHITE;
                        markerView.label_color = Color.parseColor("#c8c8c8");
                        markerView.value_up_color = common.up_color;
                        markerView.value_eq_color = common.eq_color;
                        markerView.value_down_color = common.down_color;
                        break;
                }
                return markerView;
            }
        }
    }

    /**
     * Takes only the theme and reads nothing from Common. btn_setting_enable and
     * btn_setting_disable hold R.drawable ids, and the other fields hold colors.
     */
    public static class IndexSetting {
        public int background;
        public int index_name_background;
        public int index_name_color;
        public int reset_btn_background;
        public int reset_btn_color;
        public int setting_name_color;
        public int setting_value_color;
        public int cancel_btn_background;
        public int cancel_btn_color;
        public int confirm_btn_background;
        public int confirm_btn_color;
        public int seek_bar_line_color;
        public int btn_setting_enable;
        public int btn_setting_disable;

        static class Builder {
            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            public IndexSetting build() {
                IndexSetting indexSetting = new IndexSetting();
                switch (theme) {
                    case WHITE:
                        indexSetting.index_name_background = Color.parseColor("#ffffff");
                        indexSetting.index_name_color = Color.parseColor("#585d66");
                        indexSetting.reset_btn_background = Color.parseColor("#AAAAAA");
                        indexSetting.reset_btn_color = Color.parseColor("#FFFFFF");

                        indexSetting.background = Color.parseColor("#F5F5F5");
                        indexSetting.setting_name_color = Color.parseColor("#C9C9C9");
                        indexSetting.setting_value_color = Color.parseColor("#666666");
                        indexSetting.cancel_btn_background = Color.parseColor("#AAAAAA");
                        indexSetting.cancel_btn_color = Color.parseColor("#FFFFFF");
                        indexSetting.confirm_btn_background = Color.parseColor("#AAAAAA");
                        indexSetting.confirm_btn_color = Color.parseColor("#2987EE");
                        indexSetting.seek_bar_line_color = Color.parseColor("#cccccc");
                        indexSetting.btn_setting_enable = R.drawable.btn_index_setting_white;
                        indexSetting.btn_setting_disable = R.drawable.btn_index_setting_disable_black;
                        break;
                    default:
                        // In the default branch index_name_background and background parse the
                        // same string, but they are separate fields and can be changed apart.
                        indexSetting.index_name_background = Color.parseColor("#2a2e36");
                        indexSetting.index_name_color = Color.parseColor("#c9c9c9");
                        indexSetting.reset_btn_background = Color.parseColor("#373c45");
                        indexSetting.reset_btn_color = Color.parseColor("#FFFFFF");

                        indexSetting.background = Color.parseColor("#2a2e36");
                        indexSetting.setting_name_color = Color.parseColor("#666666");
                        indexSetting.setting_value_color = Color.parseColor("#c9c9c9");
                        indexSetting.cancel_btn_background = Color.parseColor("#3c4045");
                        indexSetting.cancel_btn_color = Color.parseColor("#FFFFFF");
                        indexSetting.confirm_btn_background = Color.parseColor("#0b9328");
                        indexSetting.confirm_btn_color = Color.parseColor("#FFFFFF");
                        indexSetting.seek_bar_line_color = Color.GRAY;
                        indexSetting.btn_setting_enable = R.drawable.btn_index_setting_black;
                        indexSetting.btn_setting_disable = R.drawable.btn_index_setting_disable_black;
                        break;
                }
                return indexSetting;
            }
        }
    }

    /**
     * Takes only the theme. border_width and container_border_width are plain int sizes rather
     * than colors.
     */
    public static class IndexType {
        public int background;
        public int selected_background;
        public int text_color;
        public int text_selected_color;
        public int border_color;

        public int border_width;
        public int container_background;
        public int container_border_color;
        public int container_border_width;

        static class Builder {
            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            public IndexType build() {
                IndexType indexType = new IndexType();
                switch (theme) {
                    case WHITE:
                        indexType.background = Color.parseColor("#FFFFFF");
                        indexType.selected_background = Color.parseColor("#fff5f5f5");
                        indexType.text_color = Color.parseColor("#60606C");
                        indexType.text_selected_color = Color.parseColor("#A78460");
                        indexType.border_color = Color.parseColor("#EDEFF3");
                        // border_width is 1 in both themes.
                        indexType.border_width = 1;

                        // container_background copies background, so it must follow that
                        // assignment in each branch.
                        indexType.container_background = indexType.background;
                        indexType.container_border_color = Color.parseColor("#ffdddddd");
                        // WHITE draws no container border, with width 0, while the default branch
                        // uses 1.
                        indexType.container_border_width = 0;
                        break;
                    default:
                        indexType.background = Color.parseColor("#FF2A2E36");
                        // In the default branch selected_background parses the same string as
                        // background.
                        indexType.selected_background = Color.parseColor("#FF2A2E36");
                        indexType.text_color = Color.parseColor("#FF57595C");
                        indexType.text_selected_color = Color.parseColor("#e53935");
                        indexType.border_color = Color.parseColor("#e53935");
                        indexType.border_width = 1;

                        indexType.container_background = indexType.background;
                        indexType.container_border_color = Color.parseColor("#ff3a3f48");
                        indexType.container_border_width = 1;
                        break;
                }
                return indexType;
            }
        }
    }

    /**
     * Mixes colors with sizes. The widths and text_size are ints and border_width is a float, and
     * no unit is set for any of them here.
     */
    public static class LineType {
        public int background;
        public int border_color;
        public int up_border_width;
        public int down_border_width;
        public int text_color;
        public int selected_text_color;
        public int tab_underline_color;
        public int tab_underline_width;
        public int text_size;
        // 字体下加边框宽度
        public float border_width;

        public int selected_border_color;
        public int selected_border_width;

        //自定义周期添加的dialog颜色
        public int dialogBackgroundColor;
        public int dialogBorderColor;

        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public LineType build() {
                LineType lineType = new LineType();
                switch (theme) {
                    case WHITE:
                        // WHITE takes its background from Common, while the default branch parses
                        // its own and uses common.background only for the dialog.
                        lineType.background = common.background;
                        lineType.border_color = Color.parseColor("#EDEFF3");
                        lineType.up_border_width = 0;
                        lineType.down_border_width = 2;
                        lineType.text_color = Color.parseColor("#515168");
                        lineType.selected_text_color = Color.parseColor("#A78460");
                        lineType.tab_underline_color = Color.parseColor("#ff6600");
                        lineType.tab_underline_width = 2;
                        // Text size and all the widths match in both themes, so the branches
                        // differ only in colors.
                        lineType.text_size = 17;

                        lineType.dialogBackgroundColor = Color.parseColor("#fafafa");
                        lineType.dialogBorderColor = Color.parseColor("#e6e6e6");
                        lineType.border_width = 0.5f;
                        lineType.selected_text_color = Color.parseColor("#A78460");
                        lineType.selected_border_color = Color.parseColor("#A78460");
                        lineType.selected_border_width = 2;
                        break;
                    default:
                        // Same string as MarkerView's default background but parsed separately, so
                        // the two stay equal only if both are changed.
                        lineType.background = Color.parseColor("#FF1F222A");
                        lineType.border_color = common.grid_color;
                        lineType.up_border_width = 0;
                        lineType.down_border_width = 2;
                        lineType.text_color = Color.parseColor("#FF717171");
                        lineType.selected_text_color = Color.parseColor("#e53935");
                        lineType.tab_underline_color = Color.parseColor("#e53935");
                        lineType.tab_underline_width = 2;
                        lineType.text_size = 17;

                        lineType.dialogBackgroundColor = common.background;
                        lineType.dialogBorderColor = common.grid_color;
                        lineType.border_width = 0.5f;
                        // Copies the selected text color set above, so this line must stay after
                        // that assignment.
                        lineType.selected_border_color = lineType.selected_text_color;
                        lineType.selected_border_width = 2;
                        break;
                }
                return lineType;
            }
        }
    }
}
