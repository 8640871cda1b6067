/*
 * Base for treemap layouts that give each Mappable a rectangle inside given bounds. Subclasses
 * implement the array overload of layout, and the model overload passes the model's items to it.
 * The static helpers sum sizes over an inclusive index range and slice bounds into strips sized by
 * each item's share of that sum.
 */
package com.sina.ggt.widget.treemap;

public abstract class AbstractMapLayout implements MapLayout {
    /**
     * Direction and sort constants share the values 0 and 1, so each must go to the parameter it
     * was meant for.
     */
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 0;
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;

    public abstract void layout(Mappable[] mappables, Rect rect);

    @Override
    public void layout(MapModel model, Rect bounds) {
        this.layout(model.getItems(), bounds);
    }

    public static double totalSize(Mappable[] items) {
        return totalSize(items, 0, items.length - 1);
    }

    public static double totalSize(Mappable[] items, int start, int end) {
        if (items == null) {
            return 0.0D;
        } else {
            double size = 0.0D;

            // The end index is inclusive and is clamped to the last element.
            for (int i = start; i <= end && i <= items.length - 1; ++i) {
                size += items[i].getSize();
            }

            return size;
        }
    }

    /**
     * Bubble sort on a copy, so the input array keeps its order. Passes repeat until one makes no
     * swap. Items of equal size are never swapped, so they keep their relative order.
     */
    public Mappable[] sortDescending(Mappable[] items) {
        Mappable[] output = new Mappable[items.length];
        System.arraycopy(items, 0, output, 0, items.length);
        int n = output.length;

        boolean corrected;
        do {
            corrected = false;

            for (int i = 0; i < n - 1; ++i) {
                if (output[i].getSize() < output[i + 1].getSize()) {
                    Mappable temp = output[i];
                    output[i] = output[i + 1];
                    output[i + 1] = temp;
                    corrected = true;
                }
            }
        } while (corrected);

        return output;
    }

    public static void sliceLayout(Mappable[] items, int start, int end, Rect bounds, int direction) {
        sliceLayout(items, start, end, bounds, direction, ASCENDING);
    }

    /**
     * Example: sizes 1 and 3, VERTICAL, bounds height 100. Total 4; item 0 gets h=25 at offset 0,
     * item 1 gets h=75 at offset 25. With DESCENDING, item 0 is at offset 100*(1-0-0.25)=75, so
     * the strips fill from the far end.
     */
    public static void sliceLayout(Mappable[] items, int start, int end, Rect bounds, int direction, int sortDirection) {
        double totalSize = totalSize(items, start, end);
        boolean verticalSlice = direction == VERTICAL;
        double decimal = 0.0D;

        for (int i = start; i <= end; ++i) {
            Rect rect = new Rect();
            double proportion = items[i].getSize() / totalSize;
            double offset;
            if (verticalSlice) {
                rect.x = bounds.x;
                rect.w = bounds.w;
                if (sortDirection == ASCENDING) {
                    offset = bounds.h * decimal;
                } else {
                    offset = bounds.h * (1.0D - decimal - proportion);
                }

                rect.y = bounds.y + offset;
                rect.h = bounds.h * proportion;
            } else {
                if (sortDirection == ASCENDING) {
                    offset = bounds.w * decimal;
                } else {
                    offset = bounds.w * (1.0D - decimal - proportion);
                }

                rect.x = bounds.x + offset;
                rect.w = bounds.w * proportion;
                rect.y = bounds.y;
                rect.h = bounds.h;
            }

            items[i].setBounds(rect);
            // Running fraction of the bounds already used, which sets the next strip's offset.
            decimal += proportion;
        }
    }
}
