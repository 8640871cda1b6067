/*
 * Keyboard view that paints custom backgrounds, labels and icons over the default drawing of
 * special keys, and records from those keys what the done key does. onDraw reads the keyboard
 * KeyboardUtil last set, and customizes keys only when that keyboard is the shared
 * symbolsKeyboard. While drawing, updateRightType leaves a value in rightType that KeyboardUtil's
 * key handler reads on KEYCODE_DONE. Every image is stretched to its key's bounds.
 */
package com.belromex.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class PpKeyBoardView extends KeyboardView {
    /**
     * Starts at 1 and is rewritten during each draw, so before the first draw KeyboardUtil reads
     * 1; values 4 and 5 are the ones it acts on.
     */
    private int rightType = 1;
    private Context context;
    private float density;
    private int screenHeight;
    /**
     * Copied from KeyboardUtil at the start of each draw and read by drawKeyLabel.
     */
    private static Keyboard currentKeyboard;

    public PpKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    public PpKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Custom drawing runs after super.onDraw, so the custom images cover the default key
        // faces.
        currentKeyboard = KeyboardUtil.getCurrentKeyboard();

        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            // This check gives the same answer for every key, so either all keys are customized or
            // none are.
            if (currentKeyboard.equals(KeyboardUtil.symbolsKeyboard)) {
                updateRightType(key);
                drawSpecialKeys(key, canvas);
            }
        }
    }

    private void drawSpecialKeys(Keyboard.Key key, Canvas canvas) {
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_num_delete, canvas, key);
        }
        // A cancel key without a label gets the pull image plus a centered icon from drawKeyLabel.
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL && key.label == null) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_pull, canvas, key);
            drawKeyLabel(canvas, key);
        }
        // Codes 0, 741741, 88 and 46 always get the second key background plus a label. The done
        // code gets them only when it has a label, since && binds tighter than ||.
        if(key.codes[0]==0||key.codes[0]==741741||key.codes[0]==88||key.codes[0]==Keyboard.KEYCODE_DONE&&key.label!=null||key.codes[0]==46
                ){

            drawKeyDrawable(R.drawable.btn_keyboard_key2,canvas,key);
            drawKeyLabel(canvas,key);
        }
    }

    /**
     * Alternative styling that gives delete, shift, the 123123 and 789789 codes and code 32 each
     * their own drawable.
     */
    private void drawActionKeys(Keyboard.Key key, Canvas canvas) {
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_delete, canvas, key);
            drawKeyLabel(canvas, key);
        }

        if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_shift, canvas, key);
            drawKeyLabel(canvas, key);
        }

        if (key.codes[0] == 123123 || key.codes[0] == 789789) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_123, canvas, key);
            drawKeyLabel(canvas, key);
        }

        if (key.codes[0] == 32) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_space, canvas, key);
        }
    }

    /**
     * Alternative styling that gives the 123123 and 456456 codes a change-key image and gives
     * delete its own image.
     */
    private void drawModeKeys(Keyboard.Key key, Canvas canvas) {
        if (key.codes[0] == 123123 || key.codes[0] == 456456) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_change, canvas, key);
            drawKeyLabel(canvas, key);
        }

        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            drawKeyDrawable(R.drawable.btn_keyboard_key_delete, canvas, key);
        }
    }

    private void drawKeyDrawable(int resId, Canvas canvas, Keyboard.Key key) {
        // Applying the key's drawable state makes pressed keys look pressed; keys with code 0
        // always draw their default state.
        Drawable dr = context.getResources().getDrawable(resId);
        int[] state = key.getCurrentDrawableState();

        if (key.codes[0] != 0)
            dr.setState(state);

        dr.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        dr.draw(canvas);
    }

    /**
     * Maps key codes to rightType: 0 to 1, 88 to 2, '.' to 3, and the done code to 4 or 5
     * depending on its label. Other keys leave the value alone, so when several keys match, the
     * last one in key order wins.
     */
    private void updateRightType(Keyboard.Key key) {

        if (key.codes[0] == 0) {
            rightType = 1;
        } else if (key.codes[0] == 88) {
            rightType = 2;
        } else if (key.codes[0] == '.') {                       //.
            rightType = 3;
        } else if (key.codes[0] == Keyboard.KEYCODE_DONE && key.label.equals("完成")) {    //完成
            rightType = 4;
        } else if (key.codes[0] == Keyboard.KEYCODE_DONE && key.label.equals("下一项")) {  //下一项
            rightType = 5;
        }
    }

    public int getRightType() {
        return rightType;
    }

    private void drawKeyLabel(Canvas canvas, Keyboard.Key key) {
        Rect rect = new Rect();
        Paint paint = new Paint();

        paint.setTextAlign(Paint.Align.CENTER);
        // Code 46 uses a larger text size of 70 px; every other key uses 40.
        if (key.codes[0]==46){
            paint.setTextSize(70);
        }else {
            paint.setTextSize(40);
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        // Labels and icons are drawn only for symbolsKeyboard, the same condition onDraw checks.
        if (currentKeyboard.equals(KeyboardUtil.symbolsKeyboard)) {
            if (key.label != null) {
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
                // Text is centered horizontally, with its baseline half the text height below the
                // key's middle. For example, a key at y 0 with height 100 and text 30 tall gets a
                // baseline of 65.
                canvas.drawText(key.label.toString(), key.x + (key.width / 2), (key.y + key.height / 2) + rect.height() / 2, paint);
            } else if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
                // The cancel icon fills the middle tenth of the width and the middle quarter of
                // the height; on a 100 px wide key at x 0 it spans 45 to 55.
                key.icon.setBounds(key.x + (key.width * 9 / 20), key.y + (key.height * 3 / 8), key.x + (key.width * 11 / 20), key.y + (key.height * 5 / 8));
                key.icon.draw(canvas);
            } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                // The delete icon spans 40% to 60% of the key width and 32.8% to 67.2% of its
                // height.
                key.icon.setBounds(key.x + (int) (0.4 * key.width), key.y + (int) (0.328 * key.height), key.x + (int) (0.6 * key.width), key.y + (int) (0.672 * key.height));
                key.icon.draw(canvas);
            }
        }

    }
}
