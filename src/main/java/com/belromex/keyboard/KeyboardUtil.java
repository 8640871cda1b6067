/*
 * Replaces the system input method with a custom keyboard panel, shown in a bottom popup for one
 * EditText at a time. showKeyboard stores the mode and suppresses the system keyboard through
 * attachEditText. showKeyboardNow then runs, at once or after 400 ms: it loads the mode's keyboard
 * XML, opens the lazily created popup, wires the price shortcuts and scrolls the root container so
 * the field clears the panel. keyActionHandler applies key events to the field or forwards action
 * keys to a listener. Each popup dismissal reaches dismissKeyboard, which notifies listeners,
 * undoes the scroll and clears the target. The mode and keyboard fields are static and are read by
 * PpKeyBoardView.
 */
package com.belromex.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class KeyboardUtil implements PopupWindow.OnDismissListener {

    /**
     * Rebuilt from XML on every loadKeyboard; PpKeyBoardView draws its custom keys only when the
     * keyboard on screen is this instance.
     */
    public static Keyboard symbolsKeyboard;
    /**
     * Set by setKeyboard just before the view receives the keyboard, so PpKeyBoardView.onDraw
     * reads the same keyboard.
     */
    public static Keyboard currentKeyboard;

    public static final int MODE_SYMBOLS = 0;

    public static final int MODE_ORDER_PRICE = 1;

    /**
     * Static, so one mode is shared by every instance; showKeyboard writes it before loadKeyboard
     * and the key handler read it.
     */
    public static int keyboardMode = MODE_SYMBOLS;

    /**
     * Passed to VisibilityListener to say whether the panel was just shown or hidden.
     */
    public static final int VISIBILITY_SHOW = 1;
    public static final int VISIBILITY_HIDE = 2;

    private Context context;

    /**
     * Inflated once in initView. It holds the keyboard view, the finish button and possibly a
     * shortcut row, and it becomes the popup's content.
     */
    private View keyboardContainer;

    private PpKeyBoardView keyboardView;
    public boolean letterKeysEnabled = false;
    public boolean keyboardShowing = false;
    KeyActionListener keyActionListener;
    private KeyboardPopupWindow popupWindow;
    /**
     * The field that receives keys. It is set while the panel is up and cleared by
     * dismissKeyboard; onKey expects it to be set.
     */
    private EditText editText;
    private PriceShortcutHolder shortcutHelper;
    private PriceSelectionListener shortcutListener;

    private Activity activity;

    private ViewGroup rootContainer;
    private static final float LAYOUT_RATIO = 0.0407f;
    private Handler handler;
    /**
     * Pixels the root container was scrolled up to reveal the field; Integer.MIN_VALUE means there
     * is no scroll for restoreScroll to undo.
     */
    private int scrollOffset = Integer.MIN_VALUE;

    /**
     * The listener reaches the shortcut holder only when setupShortcut first creates it, so it
     * must be set before the first show to take effect.
     */
    public void setShortcutListener(PriceSelectionListener listener) {
        shortcutListener = listener;
    }

    /**
     * Does nothing until the first show has created the shortcut holder.
     */
    public void setShortcut(int index, String price) {
        if (shortcutHelper != null) {
            shortcutHelper.setPriceText(index, price);
        }
    }

    /**
     * Returns an empty string while no shortcut holder exists.
     */
    public String getShortcut(int type) {
        if (shortcutHelper == null) {
            return "";
        } else {
            return shortcutHelper.getPriceText(type);
        }
    }

    /**
     * Clears the highlighted shortcut; the same happens after every delete or typed character.
     */
    public void refreshShortcut() {
        if (shortcutHelper != null) {
            shortcutHelper.clearSelection();
        }
    }

    public void setKeyActionListener(KeyActionListener listener) {
        keyActionListener = listener;
    }

    public static Keyboard getCurrentKeyboard() {
        return currentKeyboard;
    }

    /**
     * Receives every key from the keyboard view and applies edits to editText at its selection
     * start.
     */
    private KeyboardView.OnKeyboardActionListener keyActionHandler = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

            // Both defined modes turn key previews off; the per-key preview rule below applies
            // only to any other mode value.
            if (keyboardMode == KeyboardUtil.MODE_ORDER_PRICE||keyboardMode==KeyboardUtil.MODE_SYMBOLS) {
                keyboardView.setPreviewEnabled(false);
            } else {
                if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE
                        || primaryCode == 123123 || primaryCode == 456456
                        || primaryCode == 789789
                        || primaryCode == 32) {
                    keyboardView.setPreviewEnabled(false);
                } else {
                    keyboardView.setPreviewEnabled(true);
                }
            }
        }

        @Override
        public void onRelease(int primaryCode) {
            // Outside price mode, the preview is turned back on once the shift key is released.
            if (keyboardMode != MODE_ORDER_PRICE && primaryCode == Keyboard.KEYCODE_SHIFT) {
                keyboardView.setPreviewEnabled(true);
            }
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            // Only the selection start is used, so a selected range is not replaced: delete
            // removes the one character before it, and typing inserts at it.
            int index = editText.getSelectionStart();

            if (primaryCode == Keyboard.KEYCODE_DELETE) {                                //退格键
                // The guard stops deletion before position 0. For example, text "12.5" with the
                // cursor at 4 deletes the range 3 to 4 and leaves "12.".
                if (editable != null && editable.length() > 0 && index > 0) {
                    editable.delete(index - 1, index);
                    if (shortcutHelper!=null)shortcutHelper.clearSelection();
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // The target is captured first because dismissPopup triggers onDismiss, which sets
                // editText to null before the listener would be called.
                EditText target = editText;
                dismissPopup();
                if (keyActionListener != null) {
                    keyActionListener.onKeyAction(primaryCode, target);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {                            //完成

                // rightType comes from PpKeyBoardView.updateRightType during drawing. A value of 4
                // closes the panel and reports the captured field; 5 keeps the panel open and
                // reports the current field; other values do nothing here.
                if (keyboardView.getRightType() == 4) {
                    EditText target = editText;
                    dismissPopup();
                    if (keyActionListener != null) {
                        keyActionListener.onKeyAction(keyboardView.getRightType(), target);
                    }
                } else if (keyboardView.getRightType() == 5) {
                    if (keyActionListener != null) {
                        keyActionListener.onKeyAction(keyboardView.getRightType(), editText);
                    }
                }
            } else if (primaryCode == 0) {

            } else if (primaryCode == 123123) {
                // Reloads in price mode through showKeyboard, which returns early if that mode is
                // already showing for this field.
                letterKeysEnabled = false;
                showKeyboard(editText, MODE_ORDER_PRICE);
            } else {                                                                            //普通按键
                // Any other code is taken as a character value and inserted at the cursor.
                editable.insert(index, Character.toString((char) primaryCode));
                if (shortcutHelper!=null)shortcutHelper.clearSelection();
            }
        }

        @Override
        public void onText(CharSequence text) {
            // Unlike onKey, this path tolerates a missing target.
            if (editText == null) {
                return;
            }
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            editText.getSelectionEnd();

            // Rebuilds the whole text around the cursor and sets it. For example, "12" with the
            // cursor at 1 and text "0" becomes "102", with the cursor moved to 2.
            String text_before = editable.subSequence(0, start).toString();
            String result = text_before + text.toString() + editable.subSequence(start, editable.length());
            editText.setText(result);
            Selection.setSelection(editText.getText(), start + 1);
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * context must be an Activity, because it is cast to one. container is the view scrolled to
     * reveal the field, and its root view anchors the popup.
     */
    public KeyboardUtil(Context context, ViewGroup container) {
        this.context = context;
        this.activity = (Activity) this.context;
        this.rootContainer = container;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, since the popup supplies one later; it stays GONE until
        // showKeyboardNow makes it visible.
        keyboardContainer = inflater.inflate(R.layout.input, null);
        keyboardContainer.setVisibility(View.GONE);

        keyboardContainer.setBackgroundColor(activity.getResources().getColor(R.color.product_list_bac));

        bindFinishButton(keyboardContainer);
        if (keyboardContainer!=null && keyboardContainer.getVisibility()==View.VISIBLE){
            Log.d("KeyboardUtil","visible" );
        }
    }

    private void createPopup() {
        // Created once and reused. Registering this class as the dismiss listener sends outside
        // taps, the finish button and dismissPopup alike into dismissKeyboard.
        if (popupWindow != null) return;

        popupWindow = new KeyboardPopupWindow();
        popupWindow.setContentView(keyboardContainer);
        popupWindow.setOnDismissListener(this);
    }

    private void showPopup() {
        popupWindow.showAt(rootContainer.getRootView());
    }

    private void bindFinishButton(View keyboardView) {
        keyboardView.findViewById(R.id.keyboard_view_finish).setOnClickListener(
                new FinishClickListener());
    }

    /**
     * Sets the panel to 39.1% and its top bar to 5.3% of screen height, the same values as
     * KeyboardLayoutRatios. For example, 1920 px gives 750 and 101 after truncation. Existing
     * params are edited in place, and when params exist they must be LinearLayout params or the
     * casts fail.
     */
    public void adjustLayoutHeight(LinearLayout popContainer){

        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) popContainer.getLayoutParams();
        RelativeLayout topRl=(RelativeLayout)popContainer.findViewById(R.id.keyboard_view_top_rl);
        if (containerParams == null) {
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.391F);
            popContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            containerParams.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.391F);
        }

        LinearLayout.LayoutParams rlParams=(LinearLayout.LayoutParams)topRl.getLayoutParams();

        if (rlParams == null) {
            int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.053F);
            topRl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            rlParams.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.053F);
        }
    }

    /**
     * Only RelativeLayout and LinearLayout params are changed; views with other params are left as
     * they are.
     */
    private void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins
                    (leftMargin, topMargin, rightMargin, bottomMargin);
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins
                    (leftMargin, topMargin, rightMargin, bottomMargin);
        }
    }

    /**
     * Makes the field the target and stops the system keyboard. It hides the input method if one
     * is active, then turns off soft input on focus by reflection: the API 16 method name, the API
     * 14 name below that, and TYPE_NULL on older versions or when the method is missing. The
     * result, whether a system keyboard was actually hidden, decides the delay in showKeyboard.
     */
    public boolean attachEditText(EditText editText) {
        this.editText = editText;

        InputMethodManager service = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        boolean softKeyboardCancelled = false;
        if (service.isActive()) { // 隐藏输入法
            softKeyboardCancelled = service.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName,
                        boolean.class);
                // Failures other than a missing method are only printed, and the field's input
                // type is left unchanged.
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return softKeyboardCancelled;
    }

    public void hideSystemKeyboard() {
        // 隐藏系统输入法
        final InputMethodManager service = (InputMethodManager) this.context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the panel's window token, so it hides whatever system keyboard is tied to that
        // window.
        service.hideSoftInputFromWindow(this.keyboardContainer.getWindowToken(), 0);

    }

    /**
     * Hides the system keyboard first, then the custom panel, which also resets the scroll and the
     * target.
     */
    public void closeKeyboard() {
        hideSystemKeyboard();
        dismissKeyboard();
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    public boolean isKeyboardShowing() {
        return this.keyboardShowing;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * For fields that close the custom panel when tapped. When the finger lifts, the popup is
     * dismissed at once and again 300 ms later. The tapped field is stored as the target before
     * dismissing, so dismissKeyboard reports that field to the visibility listener. Returning
     * false keeps normal touch handling.
     */
    public void bindEditTexts(EditText... editTexts) {


        for (final EditText et : editTexts) {
            et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                dismissPopup();
                            }
                        };
                        handler.postDelayed(r, 300);

                        KeyboardUtil.this.editText = (EditText) v;
                        dismissPopup();
                    }
                    return false;
                }
            });
        }
    }

    private void dismissPopup() {
        // Does nothing before the first show, since the popup is created lazily.
        if (popupWindow == null) return;// Ignore

        popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Every popup dismissal, whatever its source, ends up here.
        dismissKeyboard();
    }

    public void show() {
        // The old keyboard view is hidden before loadKeyboard swaps its keyboard, then made
        // visible again once the new one is loaded.
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }

        loadKeyboard();
        keyboardShowing = true;
        keyboardView.setVisibility(View.VISIBLE);
        createPopup();
        showPopup();
        setupShortcut();
    }

    private void setupShortcut() {
        // A panel without a shortcut row gets no holder, which makes the shortcut methods do
        // nothing; an existing holder is kept across shows.
        if (keyboardContainer == null || keyboardContainer.findViewById(R.id.price_shortcut_container) == null) {
            shortcutHelper = null;
            return;
        }

        if (shortcutHelper == null) {
            shortcutHelper = new PriceShortcutHolder(keyboardContainer);
            shortcutHelper.setListener(shortcutListener);
        }
    }

    private void initKeyboardView(int keyboardViewId) {
        keyboardView = (PpKeyBoardView) keyboardContainer.findViewById(keyboardViewId);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyActionHandler);
        // Consuming ACTION_MOVE keeps drags from reaching KeyboardView, so sliding a finger does
        // not move between keys; down and up events still pass through.
        keyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private Keyboard.Key getKeyAt(int keyIndex) {
        // Indexes the current keyboard's key list; an index out of range throws.
        List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();
        return keys.get(keyIndex);
    }

    private void loadKeyboard() {
        // Both modes use the same view and differ only in the XML loaded; any other mode loads
        // nothing and keeps the previous keyboard.
        if (keyboardMode == MODE_SYMBOLS) {
            initKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols);
            setKeyboard(symbolsKeyboard);
        } else if (keyboardMode == MODE_ORDER_PRICE) {
            initKeyboardView(R.id.keyboard_view);
            keyboardView.setPreviewEnabled(false);
            symbolsKeyboard = new Keyboard(context, R.xml.symbols_order_price);
            setKeyboard(symbolsKeyboard);
        }
    }

    private void setKeyboard(Keyboard keyboard) {
        // The static field is set first so that PpKeyBoardView.onDraw sees the new keyboard.
        currentKeyboard = keyboard;
        keyboardView.setKeyboard(keyboard);
    }

    public void dismissKeyboard() {
        // Runs only while showing, so repeated dismissals have no effect. The listener is told
        // before editText is cleared, and the scroll is undone before the next field is chosen.
        if (this.isKeyboardShowing()) {

            if (keyboardContainer != null) {
                keyboardContainer.setVisibility(View.GONE);
            }

            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(VISIBILITY_HIDE, editText);
            }

            this.keyboardShowing = false;
            this.hideKeyboardView();
            restoreScroll();
            editText = null;
        }
    }

    private void restoreScroll() {
        // Undoes the saved scroll once. For example, an offset of 50 scrolls by -50 and resets the
        // marker.
        if (scrollOffset != Integer.MIN_VALUE) {
            rootContainer.scrollBy(0, -scrollOffset);
            scrollOffset = Integer.MIN_VALUE;
        }
    }

    public void showKeyboard(final EditText editText, int type) {
        // Reopening the same field in the same mode while the panel is showing is ignored; a
        // different mode reloads even for the same field.
        if (editText.equals(this.editText) && this.isKeyboardShowing() && keyboardMode == type) {
            return;
        }
        keyboardMode = type;

        if (keyboardContainer!=null && keyboardContainer.getVisibility()==View.VISIBLE){
            Log.d("KeyboardUtil","visible" );
        }
        boolean systemCancelled = attachEditText(editText);
        // When a system keyboard was just hidden, the panel waits 400 ms before showing; otherwise
        // it shows at once. new Handler() binds to the calling thread, so this must run on a
        // thread with a Looper.
        if (systemCancelled) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardNow(editText);
                }
            }, 400);
        } else {
            showKeyboardNow(editText);
        }
    }

    private void showKeyboardNow(EditText editText) {
        this.editText = editText;
        if (keyboardContainer != null) {
            keyboardContainer.setVisibility(View.VISIBLE);
        }
        show();
        scrollToEditText();

        // Listeners hear VISIBILITY_SHOW after the popup is up and the scroll is queued.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(VISIBILITY_SHOW, editText);
        }
    }

    private void scrollToEditText() {
        // Posted so it runs after layout, when the panel's measured height is known. Any earlier
        // scroll is undone first so the field's position is measured unshifted. The overlap is the
        // field's bottom minus the space above the panel. For example, a 1920 px screen with a 750
        // px panel leaves 1170; a field at 1100 that is 120 tall gives 50, so the container
        // scrolls up 50. Zero or less means no overlap and no scroll.
        keyboardContainer.post(new Runnable() {
            @Override
            public void run() {
                if (editText == null) {
                    return;
                }
                restoreScroll();
                int[] location = new int[2];
                editText.getLocationOnScreen(location);
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                int containerHeight = keyboardContainer.getMeasuredHeight();
                int availHeight = screenHeight - containerHeight;
                scrollOffset = location[1] + editText.getMeasuredHeight() - availHeight;
                if (scrollOffset <= 0) {
                    scrollOffset = Integer.MIN_VALUE;
                } else {
                    rootContainer.scrollBy(0, scrollOffset);
                }
            }
        });
    }

    /**
     * 不要主动调用该方法
     */
    private void hideKeyboardView() {

        this.keyboardShowing = false;
        // INVISIBLE keeps the view's space in the panel; show() later sets GONE before reloading.
        if (keyboardView != null && keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isAlphabetic(String value) {
        // Tests whether the value occurs inside the alphabet string. A single letter of either
        // case matches, and so does a run such as "def", while "ac" does not.
        String string_alphabet = "abcdefghijklmnopqrstuvwxyz";
        return (string_alphabet.indexOf(value.toLowerCase()) > -1);

    }

    /**
     * Notified with VISIBILITY_SHOW or VISIBILITY_HIDE and the field involved.
     */
    VisibilityListener visibilityListener;

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility, EditText editText);
    }

    /**
     * Receives KEYCODE_CANCEL, or the done key's right-type value, together with the field it
     * applied to.
     */
    public interface KeyActionListener {
        void onKeyAction(int primaryCode, EditText editText);
    }

    /**
     * Finish button handler: closes the popup, with the call wrapped by monitoring enter and exit
     * hooks and followed by click tracking.
     */
    @NBSInstrumented
    class FinishClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            dismissPopup();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
