/*
 * A fixed-size popup holding a single ImageView. Each drop-down show first copies the anchor's
 * drawable into that view, so the popup shows whatever image the pressed cell holds at that
 * moment.
 */
package com.nortevio.ytxemotionkeyboard.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * The large preview of a long-pressed emoji, shown above its cell.
 */
public class EmojiPopupWindow extends PopupWindow {
    private final ImageView preview;

    public EmojiPopupWindow(Activity activity) {
        super(activity);
        // 64dp in pixels, e.g. 192 px square at density 3.0. The view and the window get this same
        // size.
        int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
        preview = new ImageView(activity);
        preview.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        setContentView(preview);
        setWidth(size);
        setHeight(size);
    }

    /** Shows the anchor cell's emoji. */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // An anchor that is not an ImageView leaves the previous preview image in place.
        if (anchor instanceof ImageView) {
            preview.setImageDrawable(((ImageView) anchor).getDrawable());
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
