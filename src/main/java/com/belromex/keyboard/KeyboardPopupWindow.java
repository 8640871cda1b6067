/*
 * Full-width popup, as tall as its content, that hosts the keyboard panel and is pinned to the
 * bottom of the window of a given view.
 */
package com.belromex.keyboard;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class KeyboardPopupWindow extends PopupWindow {
    private static final String LOG_TAG = "KeyboardDialog";

    public KeyboardPopupWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initWindow();
    }

    private void initWindow() {
        // A transparent, non-null background together with outside touchability lets taps outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }


    public void showAt(View rootView) {
        Log.d(LOG_TAG, "===showAt===");
        // Gravity BOTTOM with zero offsets places the popup flush with the bottom of the window
        // that holds rootView.
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

}
