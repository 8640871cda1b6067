/*
 * A chart limit line preset as a thin dashed line with a small label at its left center. Every
 * constructor calls init, and the three-argument one then colors both the line and the label text.
 */
package com.nortevio.chart.widget.limitline;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.utils.Utils;

public class HoldingLimitLine extends LimitLine {
    /**
     * These static fields are public and not final, and init reads them when each line is built,
     * so changing them only affects lines created afterward.
     */
    public static float DASH_LINE_LENGTH = 14;
    public static float DASH_LINE_SPACE = 9;
    public static float DASH_LINE_WIDTH = 1f;
    public static float TEXT_SIZE = 10f;
    //文字左偏移
    public static float TEXT_X_OFFSET = 32f;
    public static float TEXT_Y_OFFSET = 0f;

    public HoldingLimitLine(float limit) {
        super(limit);
        init();
    }

    public HoldingLimitLine(float limit, String label) {
        super(limit, label);
        init();
    }

    public HoldingLimitLine(float limit, String label, int color) {
        super(limit, label);
        init();
        setLineColor(color);
        setTextColor(color);
    }

    private void init() {
        setLineWidth(DASH_LINE_WIDTH);
        enableDashedLine(DASH_LINE_LENGTH, DASH_LINE_SPACE, 0);
        setTextSize(TEXT_SIZE);
        // The label offsets are converted from dp to pixels, while the dash length, spacing and
        // width are passed as they are.
        setTextXOffset(Utils.convertDpToPixel(TEXT_X_OFFSET));
        setTextYOffset(Utils.convertDpToPixel(TEXT_Y_OFFSET));
        setLabelPosition(LimitLabelPosition.LEFT_CENTER);
    }
}
