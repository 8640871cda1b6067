/*
 * Touch listener that, when the finger lifts, shows the shared custom keyboard for the touched
 * EditText in a fixed mode, or only re-attaches the field when it is already the target.
 */
package com.belromex.keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextTouchListener implements View.OnTouchListener {
    private KeyboardUtil keyboardUtil;
    private int mode = KeyboardUtil.MODE_ORDER_PRICE;

    public EditTextTouchListener(KeyboardUtil keyboardUtil, int mode) {
        this.keyboardUtil = keyboardUtil;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Targets are matched by view id: a different field reopens the keyboard, a missing
            // target opens it, and the same field only suppresses the system input again.
            if (keyboardUtil != null && keyboardUtil.getEditText() != null && v.getId() != keyboardUtil.getEditText().getId()) {
                keyboardUtil.showKeyboard((EditText) v, mode);
            } else if (keyboardUtil != null && keyboardUtil.getEditText() == null) {
                keyboardUtil.showKeyboard((EditText) v, mode);
            } else if (keyboardUtil != null) {
                keyboardUtil.attachEditText((EditText) v);
            }
        }
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
    }
}
