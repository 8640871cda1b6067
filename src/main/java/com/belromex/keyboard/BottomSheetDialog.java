/*
 * Shows arbitrary content as a bottom sheet inside a dialog. Every setContentView variant goes
 * through createContentView. It inflates a CoordinatorLayout holding a FrameLayout sheet, puts the
 * caller's view in that sheet and attaches a hideable BottomSheetBehavior to it. onCreate
 * stretches the window to full screen so the coordinator can place the sheet. The shared callback
 * dismisses the dialog once the sheet is dragged into the hidden state. A theme of 0 is replaced
 * by the context's bottom-sheet dialog theme attribute, or by a built-in light theme.
 */
package com.belromex.keyboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetDialog extends AppCompatDialog {

    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public BottomSheetDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        // The theme is resolved before it reaches the superclass, so passing 0 still gives a
        // bottom-sheet theme; the title feature is dropped so only the sheet is shown.
        super(context, resolveThemeResId(context, theme));
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Keeps the caller's cancel settings and passes no theme id, so resolveThemeResId is not
     * applied on this path.
     */
    protected BottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // This path passes no view, so createContentView inflates the layout id into the
        // coordinator itself.
        super.setContentView(createContentView(layoutResId, null, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Match-parent in both directions lets the coordinator cover the whole screen, so the
        // sheet can sit at the bottom and slide down out of view.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createContentView(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentView(0, view, params));
    }

    /**
     * Builds a fresh coordinator on each call and replaces bottomSheetBehavior, so only the latest
     * content's behavior is tracked. The layout id is inflated only when no view is given, with
     * attachToRoot false so it gets layout params from the container without being added to it.
     * The view is then added to the sheet, with the caller's params when they are supplied.
     */
    private View createContentView(int layoutResId, View view, ViewGroup.LayoutParams params) {
        CoordinatorLayout container = (CoordinatorLayout) View.inflate(getContext(), R.layout.design_bottom_sheet_dialog, null);
        if (layoutResId != 0 && null == view) {
            view = getLayoutInflater().inflate(layoutResId, container, false);
        }

        FrameLayout bottomSheet = (FrameLayout) container.findViewById(R.id.design_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Being hideable lets a downward drag reach STATE_HIDDEN, which the callback turns into a
        // dismiss.
        bottomSheetBehavior.setHideable(true);
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        return container;
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // After dismissing, the state is set back to collapsed so the sheet is not still
            // hidden the next time the dialog is shown.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Only a theme id of 0 is resolved. resolveAttribute, with resolveRefs true, follows the
     * attribute to a style resource, and the built-in style is used when the current theme does
     * not define the attribute. Any non-zero id is returned unchanged.
     */
    private static int resolveThemeResId(Context context, int themeId) {
        if (themeId == 0) {
            // Let's see if we can resolve a theme
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                // If not, we'll use our own
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }
}
