/*
 * Holds one theme's full set of chart colours, sizes and drawable resource ids in public mutable
 * style objects, reached through the static current instance. setTheme replaces current with a
 * config built by ThemeBuilder. ThemeBuilder builds BaseStyle first and passes it to the builders
 * that derive colours from it. Each style builder switches on the theme to set per-theme values,
 * then sets fields shared by both themes after the switch, many of them copied from fields the
 * switch just set. Readers holding an older config or style object keep its old values after a
 * theme change.
 */
package com.nortevio.stock.chart.theme;

import android.graphics.Color;
import android.graphics.Paint;

import com.nortevio.stock.chart.R;

/**
 * Only ThemeBuilder.build fills these fields; a bare new ThemeConfig() leaves every style field
 * null.
 */
public class ThemeConfig {

    /**
     * Built when the class initialises, so WHITE is in effect before any setTheme call. setTheme
     * swaps this reference rather than editing the object, so anything that cached the previous
     * config or one of its styles keeps the old colours.
     */
    public static ThemeConfig current = new ThemeBuilder(Theme.WHITE).build();
    public Theme theme;
    public BaseStyle baseStyle;
    public LoadingStyle loadingStyle;
    public TextStyle textStyle;
    public AxisStyle axisStyle;
    public IndicatorStyle indicatorStyle;
    public MarkerStyle markerStyle;
    public LineChartStyle lineChartStyle;
    public TooltipStyle tooltipStyle;
    public HighlightStyle highlightStyle;
    public CrosshairStyle crosshairStyle;
    public PopupStyle popupStyle;
    public ChartStyle priceStyle;
    /** The intraday chart's marker colours, those of the price style. */
    public ChartStyle avgChart;

    /**
     * The new config is fully built before it is assigned, so if building throws, current keeps
     * the previous theme. A null theme does exactly that: the switch in BaseStyle.Builder throws
     * NullPointerException on a null enum.
     */
    public static void setTheme(Theme theme) {
        current = new ThemeBuilder(theme).build();
    }

    /**
     * Every builder except BaseStyle's has cases only for these two constants and no default. A
     * new constant would leave their switch-set fields at 0, or null for strokeStyle, until each
     * builder gets a case.
     */
    public enum Theme {
        DARK,
        WHITE
    }

    /**
     * Each call to build returns a new, independent ThemeConfig with fresh style objects.
     */
    static class ThemeBuilder {

        private Theme theme;

        public ThemeBuilder(Theme theme) {
            this.theme = theme;
        }

        public ThemeConfig build() {

            ThemeConfig config = new ThemeConfig();
            config.theme = theme;

            // BaseStyle must be built first: six builders below read its fields inside build(),
            // and a null baseStyle would make them throw NullPointerException.
            config.baseStyle = new BaseStyle.Builder(theme).build();
            config.lineChartStyle = new LineChartStyle.Builder(theme, config.baseStyle).build();
            config.tooltipStyle = new TooltipStyle.Builder(theme, config.baseStyle).build();
            config.highlightStyle = new HighlightStyle.Builder(theme, config.baseStyle).build();
            config.popupStyle = new PopupStyle.Builder(theme, config.baseStyle).build();
            config.priceStyle = new ChartStyle.Builder(theme, config.baseStyle).build();
            // The same object, not a copy: a field written through avgChart also changes
            // priceStyle, and the reverse.
            config.avgChart = config.priceStyle;
            // The five builders from here take only the theme, so their order among themselves
            // does not matter; crosshairStyle below needs baseStyle again.
            config.textStyle = new TextStyle.Builder(theme).build();
            config.loadingStyle = new LoadingStyle.Builder(theme).build();
            config.axisStyle = new AxisStyle.Builder(theme).build();
            config.indicatorStyle = new IndicatorStyle.Builder(theme).build();
            config.markerStyle = new MarkerStyle.Builder(theme).build();
            config.crosshairStyle = new CrosshairStyle.Builder(theme, config.baseStyle).build();

            return config;
        }
    }

    public static class CrosshairStyle {

        public int backgroundColor;

        public int borderColor;

        public float borderWidth;

        public int textColor;

        public int dividerColor;

        public int lineColor;

        public int labelTextColor;

        public int labelBackgroundColor;

        public int axisTextColor;

        public int dashColor;

        public int gridColor;

        public int fillColor;

        public float alpha;

        static class Builder {

            private Theme theme;
            private BaseStyle baseStyle;

            public Builder(Theme theme, BaseStyle baseStyle) {
                this.theme = theme;
                this.baseStyle = baseStyle;
            }

            /**
             * Theme-specific values are set in the switch. The fields after it follow one rule for
             * both themes and must stay below the switch, because textColor reads axisTextColor
             * set inside it.
             */
            public CrosshairStyle build() {
                CrosshairStyle style = new CrosshairStyle();
                switch (theme) {
                    case WHITE:
                        style.alpha = 0.5f;
                        // In WHITE the line follows BaseStyle.panelColor (#ffffff). DARK uses the
                        // literal #323a59, equal to DARK BaseStyle.borderColor but not read from
                        // it.
                        style.lineColor = baseStyle.panelColor;
                        style.labelBackgroundColor = Color.parseColor("#f2f2f2");
                        style.labelTextColor = Color.parseColor("#999999");
                        style.axisTextColor = Color.parseColor("#999999");
                        style.dashColor = baseStyle.dividerColor;
                        // dashColor, gridColor and fillColor read BaseStyle in both themes:
                        // #e6e6e6, #e6e6e6 and #fafafa in WHITE; #12141f, #323a59 and #1a1e2e in
                        // DARK.
                        style.gridColor = baseStyle.borderColor;
                        style.fillColor = baseStyle.surfaceColor;
                        break;

                    case DARK:
                        style.alpha = 0.5f;
                        style.lineColor = Color.parseColor("#323a59");
                        style.labelBackgroundColor = Color.parseColor("#323a59");
                        style.labelTextColor = Color.parseColor("#999999");
                        style.axisTextColor = Color.parseColor("#cccccc");
                        style.dashColor = baseStyle.dividerColor;
                        style.gridColor = baseStyle.borderColor;
                        style.fillColor = baseStyle.surfaceColor;
                        break;
                }
                // The adjustment drop-down: the panel's colours, a 1dp border, the label text.
                style.backgroundColor = baseStyle.panelColor;
                // borderColor is #e6e6e6 in WHITE and #323a59 in DARK, and backgroundColor is
                // #ffffff and #1a1e2e, all from BaseStyle.
                style.borderColor = baseStyle.borderColor;
                style.borderWidth = 1f;
                // Gives #999999 in WHITE and #cccccc in DARK.
                style.textColor = style.axisTextColor;
                style.dividerColor = baseStyle.dividerColor;
                return style;
            }
        }
    }

    public static class MarkerStyle {

        public int normalTextColor;

        public int selectedTextColor;

        public int fillColor;

        public int strokeColor;

        static class Builder {

            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            /**
             * Both cases set identical fill and stroke values, so this style's output does not
             * depend on the theme. A per-theme change means editing only one case.
             */
            public MarkerStyle build() {
                MarkerStyle style = new MarkerStyle();
                switch (theme) {
                    case WHITE:
                        style.fillColor = Color.parseColor("#FFF44849");
                        style.strokeColor = Color.parseColor("#FF162641");
                        break;

                    case DARK:
                        style.fillColor = Color.parseColor("#FFF44849");
                        style.strokeColor = Color.parseColor("#FF162641");
                        break;
                }
                // The index drop-down's items: grey, the chosen one in the marker red.
                style.normalTextColor = Color.parseColor("#999999");
                // Copied after the switch, so it is #FFF44849 in both themes and follows any
                // change to fillColor.
                style.selectedTextColor = style.fillColor;
                return style;
            }
        }
    }

    public static class IndicatorStyle {

        public int selectedBgColor;

        public int normalBgColor;

        public int normalTextColor;

        public int selectedTextColor;

        static class Builder {

            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            /**
             * All four colours are literals per theme and none is read from BaseStyle, so changing
             * BaseStyle leaves this style as it is.
             */
            public IndicatorStyle build() {
                IndicatorStyle style = new IndicatorStyle();
                switch (theme) {
                    case WHITE:
                        style.normalBgColor = Color.parseColor("#ffffff");
                        style.selectedBgColor = Color.parseColor("#F5F6FA");
                        style.normalTextColor = Color.parseColor("#61697E");
                        style.selectedTextColor = Color.parseColor("#0A1428");
                        break;

                    case DARK:
                        style.normalBgColor = Color.parseColor("#323a59");
                        style.selectedBgColor = Color.parseColor("#344368");
                        style.normalTextColor = Color.parseColor("#cccccc");
                        style.selectedTextColor = Color.parseColor("#ff8080");
                        break;
                }
                return style;
            }
        }
    }

    public static class AxisStyle {

        public int textColor;

        public int lineColor;

        public int neutralColor;

        public int hintColor;

        public int backgroundColor;

        static class Builder {

            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            /**
             * Literal colours only. DARK backgroundColor #1a1e2e repeats DARK
             * BaseStyle.backgroundColor without reading it, so keeping them equal means changing
             * both.
             */
            public AxisStyle build() {
                AxisStyle style = new AxisStyle();
                switch (theme) {
                    case WHITE:
                        style.backgroundColor = Color.parseColor("#ffffff");
                        style.lineColor = Color.parseColor("#0A1428");
                        style.textColor = Color.parseColor("#61697E");
                        // This neutralColor is a background tone (#EDEFF3 / #12141f).
                        // BaseStyle.neutralColor is a separate field that takes BaseStyle's text
                        // grey.
                        style.neutralColor = Color.parseColor("#EDEFF3");
                        style.hintColor = Color.parseColor("#98A0B3");
                        break;

                    case DARK:
                        style.backgroundColor = Color.parseColor("#1a1e2e");
                        style.lineColor = Color.parseColor("#999999");
                        style.textColor = Color.parseColor("#999999");
                        style.neutralColor = Color.parseColor("#12141f");
                        style.hintColor = Color.parseColor("#e6e6e6");
                        break;
                }
                return style;
            }
        }
    }

    public static class LoadingStyle {

        public int textColor;

        public int iconColor;

        public int backgroundColor;

        static class Builder {

            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            /**
             * Literal colours per theme. backgroundColor repeats BaseStyle.backgroundColor's value
             * in both themes (#ffffff, #1a1e2e) without reading it.
             */
            public LoadingStyle build() {
                LoadingStyle style = new LoadingStyle();
                switch (theme) {
                    case WHITE:
                        style.backgroundColor = Color.parseColor("#ffffff");
                        style.textColor = Color.parseColor("#8C9295");
                        style.iconColor = Color.parseColor("#0A1428");
                        break;

                    case DARK:
                        style.backgroundColor = Color.parseColor("#1a1e2e");
                        style.textColor = Color.parseColor("#cccccc");
                        style.iconColor = Color.parseColor("#999999");
                        break;
                }
                return style;
            }
        }
    }

    public static class TextStyle {

        public int textColor;

        public int textSize;

        public int backgroundColor;

        static class Builder {

            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            public TextStyle build() {
                TextStyle style = new TextStyle();
                switch (theme) {
                    case WHITE:
                        style.backgroundColor = Color.parseColor("#ffffff");
                        style.textColor = Color.parseColor("#0A1428");
                        // textSize is 11 in both themes; only the colours change with the theme.
                        style.textSize = 11;
                        break;

                    case DARK:
                        style.backgroundColor = Color.parseColor("#1a1e2e");
                        style.textColor = Color.parseColor("#999999");
                        style.textSize = 11;
                        break;
                }
                return style;
            }
        }
    }

    public static class HighlightStyle {

        public int backgroundColor;

        public int containerBgColor;

        public int selectedTabColor;

        public int selectedTextColor;

        public int lineColor;

        public float lineHeight;

        public int indicatorColor;

        public float indicatorHeight;

        public int dividerColor;

        public float dividerWidth;

        public int strokeColor;

        public int startColor;

        public int endColor;

        public int textColor;

        public int upColor;

        public int downColor;

        public int borderColor;

        public int lineWidth;

        public int lineStyle;

        static class Builder {

            private Theme theme;
            private BaseStyle baseStyle;

            public Builder(Theme theme, BaseStyle baseStyle) {
                this.theme = theme;
                this.baseStyle = baseStyle;
            }

            /**
             * In each theme upColor and downColor hold the same value, #007AFF in WHITE and
             * #ff8080 in DARK. startColor and endColor both take BaseStyle.panelColor.
             */
            public HighlightStyle build() {
                HighlightStyle style = new HighlightStyle();
                switch (theme) {
                    case WHITE:
                        style.startColor = baseStyle.panelColor;
                        style.endColor = baseStyle.panelColor;
                        style.textColor = Color.parseColor("#262D40");
                        style.upColor = Color.parseColor("#007AFF");
                        style.downColor = Color.parseColor("#007AFF");
                        style.borderColor = Color.parseColor("#ffdddddd");
                        style.lineWidth = 2;
                        style.lineStyle = 1;
                        break;

                    case DARK:
                        style.startColor = baseStyle.panelColor;
                        style.endColor = baseStyle.panelColor;
                        style.textColor = Color.parseColor("#999999");
                        style.upColor = Color.parseColor("#ff8080");
                        style.downColor = Color.parseColor("#ff8080");
                        style.borderColor = Color.parseColor("#12141f");
                        style.lineWidth = 2;
                        style.lineStyle = 1;
                        break;
                }
                // The tab bars: the panel behind them, the divider under them, the chosen tab in the
                // rising red with a 2dp underline.
                style.backgroundColor = baseStyle.panelColor;
                // Every field from here reads only BaseStyle or a literal, so their order does not
                // matter and they change only when BaseStyle does.
                style.containerBgColor = baseStyle.panelColor;
                style.selectedTabColor = baseStyle.panelColor;
                // alertColor is #E63535 in WHITE and #ff8080 in DARK. indicatorColor below takes
                // the same value, so the chosen tab's text and underline always match.
                style.selectedTextColor = baseStyle.alertColor;
                style.lineColor = baseStyle.dividerColor;
                style.lineHeight = 1f;
                style.indicatorColor = baseStyle.alertColor;
                style.indicatorHeight = 2f;
                style.dividerColor = baseStyle.dividerColor;
                style.dividerWidth = 1f;
                style.strokeColor = baseStyle.dividerColor;
                return style;
            }
        }
    }

    public static class TooltipStyle {

        public int fillColor;

        public int strokeColor;

        public int normalTextColor;

        public int selectedTextColor;

        public int normalBgColor;

        public int bottomLineColor;

        public int indicatorColor;

        public float indicatorHeight;

        public float cornerRadius;

        public int startColor;

        public int endColor;

        public int textColor;

        public int textSize;

        public int upColor;

        public int downColor;

        public int backgroundColor;

        public int lineWidth;

        public int strokeWidth;

        public int labelColor;

        public int labelBackgroundColor;

        static class Builder {

            private Theme theme;
            private BaseStyle baseStyle;

            public Builder(Theme theme, BaseStyle baseStyle) {
                this.theme = theme;
                this.baseStyle = baseStyle;
            }

            /**
             * Only the colours vary by theme; lineWidth 1, strokeWidth 2 and textSize 13 are the
             * same in both cases.
             */
            public TooltipStyle build() {
                TooltipStyle style = new TooltipStyle();
                switch (theme) {
                    case WHITE:
                        style.startColor = baseStyle.panelColor;
                        style.endColor = baseStyle.panelColor;
                        style.textColor = Color.parseColor("#262D40");
                        style.upColor = Color.parseColor("#007AFF");
                        style.downColor = Color.parseColor("#007AFF");
                        style.backgroundColor = Color.parseColor("#ffdddddd");
                        // labelColor on labelBackgroundColor comes from BaseStyle: #e6e6e6 on
                        // #fafafa in WHITE, #323a59 on #1a1e2e in DARK.
                        style.labelColor = baseStyle.borderColor;
                        style.labelBackgroundColor = baseStyle.surfaceColor;
                        style.lineWidth = 1;
                        style.strokeWidth = 2;
                        style.textSize = 13;
                        break;

                    case DARK:
                        style.startColor = baseStyle.panelColor;
                        style.endColor = baseStyle.panelColor;
                        style.textColor = Color.parseColor("#999999");
                        style.upColor = Color.parseColor("#ff8080");
                        style.downColor = Color.parseColor("#ff8080");
                        style.backgroundColor = Color.parseColor("#12141f");
                        style.labelColor = baseStyle.borderColor;
                        style.labelBackgroundColor = baseStyle.surfaceColor;
                        style.lineWidth = 1;
                        style.strokeWidth = 2;
                        style.textSize = 13;
                        break;
                }
                // The line type tabs and their drop-downs: the chosen type in the rising red with a
                // rounded 2dp underline, the others in the text grey on the panel.
                style.fillColor = baseStyle.panelColor;
                style.strokeColor = baseStyle.borderColor;
                // BaseStyle.textColor: #98A0B3 in WHITE, #cccccc in DARK.
                style.normalTextColor = baseStyle.textColor;
                style.selectedTextColor = baseStyle.alertColor;
                style.normalBgColor = baseStyle.panelColor;
                style.bottomLineColor = baseStyle.dividerColor;
                style.indicatorColor = baseStyle.alertColor;
                style.indicatorHeight = 2f;
                style.cornerRadius = 1f;
                return style;
            }
        }
    }

    /**
     * upColor always takes BaseStyle.alertColor and downColor BaseStyle.downColor. equalColor
     * follows BaseStyle.textColor only in DARK; WHITE fixes it.
     */
    public static class PopupStyle {

        public int borderColor;

        public int backgroundColor;

        public int textColor;

        public int labelColor;

        public int upColor;

        public int equalColor;

        public int downColor;

        static class Builder {

            private Theme theme;
            private BaseStyle baseStyle;

            public Builder(Theme theme, BaseStyle baseStyle) {
                this.theme = theme;
                this.baseStyle = baseStyle;
            }

            public PopupStyle build() {
                PopupStyle style = new PopupStyle();
                switch (theme) {
                    case WHITE:
                        style.backgroundColor = Color.parseColor("#fafafa");
                        style.borderColor = Color.parseColor("#80b5ff");
                        style.textColor = Color.parseColor("#0A1428");
                        style.labelColor = Color.parseColor("#596E98");
                        // Up and down resolve to #E63535 and #12b33a in WHITE, #ff8080 and #59b370
                        // in DARK.
                        style.upColor = baseStyle.alertColor;
                        // The same literal as textColor two lines up, so in WHITE unchanged values
                        // share the body text colour.
                        style.equalColor = Color.parseColor("#0A1428");
                        style.downColor = baseStyle.downColor;
                        break;

                    case DARK:
                        style.backgroundColor = Color.parseColor("#323a59");
                        style.borderColor = Color.parseColor("#475280");
                        style.textColor = Color.parseColor("#999999");
                        style.labelColor = Color.parseColor("#999999");
                        style.upColor = baseStyle.alertColor;
                        style.equalColor = baseStyle.textColor;
                        style.downColor = baseStyle.downColor;
                        break;
                }
                return style;
            }
        }
    }

    /**
     * fillDrawable holds a drawable resource id from R, not a color, although it is an int
     * like the other fields.
     */
    public static class ChartStyle {

        public int baseColor;

        public int dividerColor;

        public int textColor;

        public int equalColor;

        public int markerColor;

        public int markerBackgroundColor;

        public int markerBorderColor;

        public int markerTextColor;

        public int fillColor;

        public int borderColor;

        public int priceLineColor;

        public int fillDrawable;

        public int axisColor;

        public int highlightLabelBgColor;

        public int fallColor;

        public int overlayColor;

        public int axisBackgroundColor;

        public int lineColor;

        public int gridColor;

        public int gapColor;

        public int highlightLabelColor;

        public int highlightColor;

        public int volumeColor;

        public int focusColor;

        public int secondaryLineColor;

        static class Builder {

            private Theme theme;
            private BaseStyle baseStyle;

            public Builder(Theme theme, BaseStyle baseStyle) {
                this.theme = theme;
                this.baseStyle = baseStyle;
            }

            /**
             * In WHITE, axisColor, gridColor and dividerColor follow BaseStyle: alertColor
             * #E63535, textColor #98A0B3 and downColor #12b33a. In DARK all three are the literal
             * #999999 and ignore BaseStyle.
             */
            public ChartStyle build() {
                ChartStyle style = new ChartStyle();
                switch (theme) {
                    case WHITE:
                        style.baseColor = baseStyle.panelColor;
                        style.axisColor = baseStyle.alertColor;
                        style.gridColor = baseStyle.textColor;
                        style.dividerColor = baseStyle.downColor;
                        // Also copied to equalColor after the switch: #8C9295 in WHITE, #666666 in
                        // DARK.
                        style.textColor = Color.parseColor("#8C9295");
                        style.axisBackgroundColor = Color.parseColor("#ffffff");
                        style.priceLineColor = Color.parseColor("#e5e5e5");
                        style.fillColor = Color.parseColor("#e5e5e5");
                        style.borderColor = Color.parseColor("#e5e5e5");
                        style.highlightLabelBgColor = Color.parseColor("#007AFF");
                        style.highlightLabelColor = Color.parseColor("#ffffff");
                        // Alpha 0x8f is 143 of 255, about 56% opacity, over the same RGB as
                        // highlightLabelBgColor and lineColor.
                        style.focusColor = Color.parseColor("#8f007AFF");
                        style.lineColor = Color.parseColor("#007AFF");
                        // Each theme points at its own drawable resource.
                        style.fillDrawable = R.drawable.bg_white_price_line;
                        style.secondaryLineColor = Color.parseColor("#DCB501");
                        style.volumeColor = Color.parseColor("#98A0B3");
                        // gapColor, fallColor, highlightColor and overlayColor repeat the same
                        // literals in both themes, so they don't change with the theme.
                        style.gapColor = Color.parseColor("#3B4152");
                        style.fallColor = Color.parseColor("#E63535");
                        style.highlightColor = Color.parseColor("#007AFF");
                        style.overlayColor = Color.parseColor("#A0FFFFFF");
                        break;

                    case DARK:
                        style.baseColor = baseStyle.panelColor;
                        style.axisColor = Color.parseColor("#999999");
                        style.gridColor = Color.parseColor("#999999");
                        style.dividerColor = Color.parseColor("#999999");
                        style.textColor = Color.parseColor("#666666");
                        style.axisBackgroundColor = Color.parseColor("#161826");
                        style.priceLineColor = Color.parseColor("#12141f");
                        style.fillColor = Color.parseColor("#12141f");
                        style.borderColor = Color.parseColor("#12141f");
                        style.highlightLabelBgColor = Color.parseColor("#ff8080");
                        style.highlightLabelColor = Color.parseColor("#f2f2f2");
                        // In DARK focusColor is the opaque #ff8080, unlike WHITE's translucent
                        // value.
                        style.focusColor = Color.parseColor("#ff8080");
                        style.lineColor = Color.parseColor("#8fa8cc");
                        style.fillDrawable = R.drawable.bg_dark_price_line;
                        style.secondaryLineColor = Color.parseColor("#ff8080");
                        style.volumeColor = Color.parseColor("#475280");
                        style.gapColor = Color.parseColor("#3B4152");
                        style.fallColor = Color.parseColor("#E63535");
                        style.highlightColor = Color.parseColor("#007AFF");
                        style.overlayColor = Color.parseColor("#A0FFFFFF");
                        break;
                }
                // Unchanged prices are drawn in the text grey; the intraday marker takes the price
                // line's colour and the highlight label's.
                style.equalColor = style.textColor;
                style.markerColor = style.lineColor;
                style.markerBackgroundColor = style.highlightLabelBgColor;
                style.markerBorderColor = style.highlightColor;
                style.markerTextColor = style.highlightLabelColor;
                return style;
            }
        }
    }

    public static class LineChartStyle {

        public int lineColor;

        public int axisColor;

        public int textColor;

        public int backgroundColor;

        public int axisBackgroundColor;

        public int gridColor;

        public int dotColor;

        public int upColor;

        public int downColor;

        public int fillColor;

        public int borderColor;

        public int accentColor;

        public int shadowColor;

        public Paint.Style strokeStyle;

        public int highlightColor;

        public int gradientColor;

        static class Builder {

            private Theme theme;
            private BaseStyle baseStyle;

            public Builder(Theme theme, BaseStyle baseStyle) {
                this.theme = theme;
                this.baseStyle = baseStyle;
            }

            /**
             * WHITE reads panelColor, alertColor, downColor and textColor from BaseStyle; DARK
             * reads only panelColor and uses literals for the rest.
             */
            public LineChartStyle build() {
                LineChartStyle style = new LineChartStyle();
                switch (theme) {
                    case WHITE:
                        // A local declared under a case label is in scope for the rest of the
                        // switch block, which is why the DARK case uses a different name,
                        // darkBlack.
                        int lightGray = Color.parseColor("#e6e6e6");
                        // BaseStyle.panelColor in both themes: #ffffff in WHITE, #1a1e2e in DARK.
                        style.lineColor = baseStyle.panelColor;
                        style.axisColor = Color.parseColor("#999999");
                        style.textColor = Color.parseColor("#8C9295");
                        style.backgroundColor = Color.parseColor("#ffffff");
                        style.gridColor = lightGray;
                        style.dotColor = lightGray;
                        style.upColor = baseStyle.alertColor;
                        style.downColor = baseStyle.downColor;
                        style.borderColor = baseStyle.textColor;
                        style.fillColor = Color.parseColor("#ffffff");
                        style.accentColor = Color.parseColor("#007AFF");
                        style.highlightColor = Color.parseColor("#ffffff");
                        // Same value as ChartStyle.focusColor in WHITE; change both together to
                        // keep them matching.
                        style.shadowColor = Color.parseColor("#8f007AFF");
                        style.gradientColor = Color.parseColor("#999999");
                        // Paint.Style.FILL in both themes. This is the only non-int field, and it
                        // stays null if a case does not set it.
                        style.strokeStyle = Paint.Style.FILL;
                        break;

                    case DARK:
                        int darkBlack = Color.parseColor("#12141f");
                        style.lineColor = baseStyle.panelColor;
                        style.axisColor = Color.parseColor("#999999");
                        style.textColor = Color.parseColor("#666666");
                        style.backgroundColor = darkBlack;
                        style.gridColor = darkBlack;
                        style.dotColor = darkBlack;
                        // These literals equal DARK BaseStyle.alertColor and downColor but are not
                        // read from it, so a change to BaseStyle's DARK values does not reach
                        // them.
                        style.upColor = Color.parseColor("#ff8080");
                        style.downColor = Color.parseColor("#59b370");
                        style.borderColor = Color.parseColor("#999999");
                        style.fillColor = Color.parseColor("#161826");
                        style.accentColor = Color.parseColor("#ff8080");
                        style.highlightColor = Color.parseColor("#f2f2f2");
                        style.shadowColor = Color.parseColor("#ff8080");
                        style.gradientColor = Color.parseColor("#cccccc");
                        style.strokeStyle = Paint.Style.FILL;
                        break;
                }
                // The time axis band under the chart takes the chart background.
                style.axisBackgroundColor = style.backgroundColor;
                return style;
            }
        }
    }

    /**
     * The root palette: CrosshairStyle, HighlightStyle, TooltipStyle, PopupStyle, ChartStyle and
     * LineChartStyle all read its fields while they build.
     */
    public static class BaseStyle {

        public int backgroundColor;

        public int panelColor;

        public int dividerColor;

        public int alertColor;

        public int textColor;

        public int downColor;

        public int upColor;

        public int buyColor;

        public int sellColor;

        public int neutralColor;

        public int bollCandleColor;

        public int surfaceColor;

        public int borderColor;

        /**
         * Drawable resource ids from R, not colours; the same applies to landscapeDrawable.
         */
        public int refreshDrawable;

        public int landscapeDrawable;

        static class Builder {

            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            /**
             * The fields other builders read (panelColor, dividerColor, alertColor, textColor,
             * downColor, surfaceColor, borderColor) are set in both the WHITE and DARK cases.
             */
            public BaseStyle build() {
                BaseStyle style = new BaseStyle();
                switch (theme) {
                    case WHITE:
                        style.backgroundColor = Color.parseColor("#ffffff");
                        style.refreshDrawable = R.drawable.net_remind_black;//加载失败的图片
                        style.landscapeDrawable = R.drawable.quote_img_to_landscape;//横屏的图标
                        style.panelColor = Color.parseColor("#ffffff");
                        // dividerColor and borderColor share #e6e6e6 in WHITE but are separate
                        // fields; in DARK they differ (#12141f, #323a59).
                        style.dividerColor = Color.parseColor("#e6e6e6");
                        style.alertColor = Color.parseColor("#E63535");
                        style.textColor = Color.parseColor("#98A0B3");
                        style.downColor = Color.parseColor("#12b33a");
                        style.surfaceColor = Color.parseColor("#fafafa");
                        style.borderColor = Color.parseColor("#e6e6e6");
                        break;

                    case DARK:
                        style.backgroundColor = Color.parseColor("#1a1e2e");
                        style.refreshDrawable = R.drawable.net_remind_black;
                        style.landscapeDrawable = R.drawable.quote_img_to_landscape;
                        style.dividerColor = Color.parseColor("#12141f");
                        style.panelColor = Color.parseColor("#1a1e2e");
                        style.alertColor = Color.parseColor("#ff8080");
                        style.textColor = Color.parseColor("#cccccc");
                        style.downColor = Color.parseColor("#59b370");
                        style.surfaceColor = Color.parseColor("#1a1e2e");
                        style.borderColor = Color.parseColor("#323a59");
                        break;

                    default:
                        style.backgroundColor = Color.parseColor("#161616");
                        style.refreshDrawable = R.drawable.net_remind_black;
                        style.landscapeDrawable = R.drawable.quote_img_to_landscape_black;
                        style.panelColor = Color.parseColor("#11151a");
                        style.alertColor = Color.parseColor("#e02f30");
                        style.textColor = Color.parseColor("#ffffff");
                        style.downColor = Color.parseColor("#00af50");
                        break;
                }
                // Rising prices, buyers and the BOLL candles take the alert red, falling ones and
                // sellers the green, unchanged ones the text grey.
                style.upColor = style.alertColor;
                style.buyColor = style.alertColor;
                style.sellColor = style.downColor;
                style.neutralColor = style.textColor;
                style.bollCandleColor = style.textColor;
                return style;
            }
        }
    }
}
