/*
 * Drives the price keyboard on a Robolectric screen with one price field. Touches open the
 * keyboard, taps land on the keys' centres after a draw, and listeners record every key action,
 * the field it came from and the text at submit. Each test covers one case: typing and closing,
 * the latest-price shortcut, or the next key of the order-price mode.
 */
package com.belromex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The price keyboard run as the README's example runs it: a screen with a price field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PriceKeyboardTest {

    /**
     * Text of the field at each key action with code 4, in order.
     */
    private final List<String> submitted = new ArrayList<>();
    private final List<Integer> actions = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();
    private EditText price;
    private KeyboardUtil keyboard;

    @Before
    public void openScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(activity);
        price = new EditText(activity);
        price.setId(View.generateViewId());
        // A fixed 120-pixel height gives the field a real area at the touch point (10, 10).
        form.addView(price, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        activity.setContentView(form);
        shadowOf(Looper.getMainLooper()).idle();

        // The README's example, as a caller writes it.
        keyboard = new KeyboardUtil(activity, form);
        price.setOnTouchListener(new EditTextTouchListener(keyboard, KeyboardUtil.MODE_SYMBOLS));
        keyboard.setVisibilityListener((visibility, field) -> {
            // Each time the keyboard shows, the latest-price shortcut is set to 1850.5, so the
            // popup's shortcut has a value to fill in.
            if (visibility == KeyboardUtil.VISIBILITY_SHOW) {
                keyboard.setShortcut(PriceSelectionListener.TAG_LATEST, "1850.5");
            }
        });
        keyboard.setShortcutListener(new PriceSelectionListener() {
            @Override public void onSelected(int tag) {
                // Fills the field with the shortcut's text and moves the cursor to the end, so
                // later keys edit after it.
                price.setText(keyboard.getShortcut(tag));
                price.setSelection(price.length());
            }

            @Override public void onDeselected(int tag) {
            }
        });
        keyboard.setKeyActionListener((code, field) -> {
            actions.add(code);
            fields.add(field);
            if (code == 4) {
                submitted.add(price.getText().toString());
            }
        });
    }

    @Test
    public void entersAndEditsAPrice() {
        touch(price);
        assertTrue(keyboard.isKeyboardShowing());
        tap("1", "2", ".", "5");
        assertEquals("12.5", price.getText().toString());
        // Deleting drops the 5, leaving 12., and the 0 then gives 12.0.
        tap("删除", "0");
        assertEquals("12.0", price.getText().toString());
        tap("收起");
        // Digit and delete keys reach no action listener; the hide key reports KEYCODE_CANCEL and
        // submits nothing.
        assertEquals(List.of(Keyboard.KEYCODE_CANCEL), actions);
        assertTrue(submitted.isEmpty());
        assertFalse(keyboard.isKeyboardShowing());

        touch(price);
        tap("完成");
        // The submit key recorded the text once, and both actions, hide and submit, came from the
        // price field.
        assertEquals(List.of("12.0"), submitted);
        assertEquals(List.of(price, price), fields);
        assertFalse(keyboard.isKeyboardShowing());
        assertFalse(popup().isShowing());
    }

    @Test
    public void shortcutFillsThePriceAndTypingDropsIt() {
        touch(price);
        View latest = popup().getContentView().findViewById(R.id.latest_price_container);
        latest.performClick();
        assertEquals("1850.5", price.getText().toString());
        assertTrue(latest.isSelected());

        tap("删除");
        // Deleting after the shortcut removes its last digit and clears the shortcut's selected
        // state.
        assertEquals("1850.", price.getText().toString());
        assertFalse(latest.isSelected());
    }

    @Test
    public void nextKeyOfOrderPriceModeReportsAndStaysOpen() {
        keyboard.showKeyboard(price, KeyboardUtil.MODE_ORDER_PRICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap("8", "下一项");
        // Of the two taps only one reports an action, code 5, and the keyboard and its popup stay
        // open.
        assertEquals(List.of(5), actions);
        assertTrue(keyboard.isKeyboardShowing());
        assertTrue(popup().isShowing());
    }

    private static PopupWindow popup() {
        // The keyboard lives in a popup window, so its views are reached through the last popup
        // the application showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Half a second of main-thread time lets any work the touch posted or delayed run before
        // the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the keys with these labels, as a finger on the keyboard's screen. */
    private void tap(String... labels) {
        PpKeyBoardView keys = popup().getContentView().findViewById(R.id.keyboard_view);
        for (String label : labels) {
            draw(popup().getContentView());
            Keyboard.Key key = keys.getKeyboard().getKeys().stream()
                    .filter(k -> k.label != null && label.contentEquals(k.label)).findFirst().get();
            // Key coordinates sit inside the keyboard view's padding, so the padding is added: a
            // key at x 0 and 90 wide, with a left padding of 8, is tapped at x 53.
            float x = key.x + key.width / 2f + keys.getPaddingLeft();
            float y = key.y + key.height / 2f + keys.getPaddingTop();
            long now = SystemClock.uptimeMillis();
            keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the keyboard as the screen would (the keyboard reads its right-hand key as it draws). */
    private static void draw(View view) {
        // createBitmap rejects a zero size, so a view that isn't laid out yet still draws onto a 1
        // by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }
}
