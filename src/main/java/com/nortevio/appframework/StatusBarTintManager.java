/*
 * Places a View of status-bar height at the top of the content so that it can be given a color,
 * choosing window flags by Android version. Built from an Activity, it turns on translucent status
 * and adds the tint view as a sibling of the activity's first content child. Built from a View, it
 * wraps that view together with the tint view in a new layout inserted where the view was. The
 * tint view exists only when tintSupported ends up true, and the tint setters check that flag
 * before touching it. SystemBarConfig reads the status and action bar heights once, in pixels, for
 * sizing the tint view and computing insets.
 */
package com.nortevio.appframework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class StatusBarTintManager {
    /**
     * Initial tint background as an ARGB int; the tint view still starts GONE.
     */
    public static final int DEFAULT_TINT_COLOR = 0x99000000;

    /**
     * Recorded even when tinting is unsupported, so isStatusBarVisible reports the last request.
     */
    private boolean statusBarVisible;
    private View tintView;
    private SystemBarConfig config;
    /**
     * Set only by applyTranslucentWindow; while it is false, tintView stays null and config
     * reports no translucent status.
     */
    private boolean tintSupported;//是否支持状态改变沉浸式（5.分界线）
    /**
     * Chooses whether the content is pushed below the tint view or drawn underneath it.
     */
    private boolean overlayContent;//内容是否覆盖statusBar，（完全沉浸）

    /**
     * 是否支持沉浸式
     */
    public boolean isTintSupported() {
        return tintSupported;
    }

    public StatusBarTintManager(Activity activity) {
        this(activity, false);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public StatusBarTintManager(Activity activity, boolean overlayContent) {
        this.overlayContent = overlayContent;
        Window window = activity.getWindow();
        // The flag is added before applyTranslucentWindow, which may then clear it on Lollipop and
        // later when the content is not overlaid.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        applyTranslucentWindow(window, true);
        // First child of the activity's content frame; its parent receives the tint view.
        View content = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        // Config is created after the flags are applied, so hasTranslucentStatusBar matches
        // tintSupported.
        config = new SystemBarConfig(activity, tintSupported);
        if (tintSupported) {
            attachTintView(activity, content);
        }
    }


    public StatusBarTintManager(View contentView) {
        this(contentView, false);
    }

    public StatusBarTintManager(View contentView, boolean overlayContent) {
        this.overlayContent = overlayContent;
        Context context = contentView.getContext();
        // A context that is not an Activity leaves config null and makes no tint view, so
        // getConfig then returns null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            applyTranslucentWindow(window, false);
            config = new SystemBarConfig(activity, tintSupported);
            if (tintSupported) {
                wrapWithTintView(activity, contentView);
            }
        }
    }

    /**
     * Decides tintSupported. From the decor view, on KitKat, or on any later version when
     * overlaying, translucent status is set and tinting is supported. On Lollipop and later
     * without overlay, the window draws its own bar background instead and no tint view is made.
     * From a content view, translucent status is set on KitKat and later. Below KitKat nothing
     * changes and tintSupported stays false.
     */
    private void applyTranslucentWindow(Window window, boolean fromDecorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (fromDecorView) {
                if (overlayContent || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    tintSupported = true;
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tintSupported = true;
            }
        }
    }

    /**
     * 设置statusbar着色View是否显示
     */
    public void setStatusBarVisible(boolean visible) {
        this.statusBarVisible = visible;
        if (tintSupported) {
            // The tint view is created GONE, so it shows only after a call with true.
            tintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * These four setters delegate to the apply methods and do nothing when tinting is unsupported.
     */
    public void setTintColor(int color) {
        applyTintColor(color);
    }

    public void setTintResource(int res) {
        applyTintResource(res);
    }

    public void setTintDrawable(Drawable drawable) {
        applyTintDrawable(drawable);
    }

    public void setTintAlpha(float alpha) {
        applyTintAlpha(alpha);
    }

    public void applyTintColor(int color) {
        if (tintSupported) {
            tintView.setBackgroundColor(color);
        }
    }

    public void applyTintResource(int res) {
        if (tintSupported) {
            tintView.setBackgroundResource(res);
        }
    }

    public void applyTintDrawable(Drawable drawable) {
        if (tintSupported) {
            tintView.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void applyTintAlpha(float alpha) {
        if (tintSupported) {
            // Alpha is applied only from Honeycomb on; earlier versions ignore the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tintView.setAlpha(alpha);
            }
        }
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    public boolean isStatusBarVisible() {
        return statusBarVisible;
    }

    /**
     * Adds the tint view last in the content child's parent, sized to the status bar height.
     * Without overlay, the content fits system windows, so it is padded clear of the bar that the
     * tint view covers.
     */
    private void attachTintView(Context context, View contentView) {
        tintView = new View(context);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                config.getStatusBarHeight());
        tintView.setLayoutParams(ll);
        tintView.setBackgroundColor(DEFAULT_TINT_COLOR);
        tintView.setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (!overlayContent) {
            contentView.setFitsSystemWindows(true);
        }
        parent.addView(tintView);
    }

    /**
     * Without overlay, a vertical LinearLayout stacks the tint view above the content, so the
     * content starts below it. With overlay, a FrameLayout adds the content first and the tint
     * view last, so the tint is drawn over the content's top strip.
     */
    private void wrapWithTintView(Context context, View contentView) {
        tintView = new View(context);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                config.getStatusBarHeight());
        tintView.setLayoutParams(ll);
        tintView.setBackgroundColor(DEFAULT_TINT_COLOR);
        tintView.setVisibility(View.GONE);

        ViewGroup rawViewParent = (ViewGroup) contentView.getParent();
        ViewGroup parent;
        if (overlayContent) {
            parent = new FrameLayout(context);
            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            parent = linearLayout;
            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }

        if (!overlayContent)
            parent.addView(tintView);

        // The wrapper takes the view's place at the same child index, so sibling order in the
        // original parent is kept.
        if (rawViewParent != null) {
            int index = rawViewParent.indexOfChild(contentView);
            rawViewParent.removeView(contentView);
            parent.addView(contentView);
            rawViewParent.addView(parent, index);
        } else {
            // With no parent, the wrapper stays detached. getRootView returns it for the caller
            // to attach.
            parent.addView(contentView);
        }
        if (overlayContent)
            parent.addView(tintView);
    }

    /**
     * Returns the layout that holds the tint view: the content frame for the Activity constructor,
     * or the wrapper for the View constructor; null when no tint view was made.
     */
    public ViewGroup getRootView() {
        if (tintView != null)
            return (ViewGroup) tintView.getParent();
        return null;
    }

    /**
     * Class which describes system bar sizes. All metrics are in pixels.
     */
    public static class SystemBarConfig {
        /**
         * Resource name looked up in the android package.
         */
        private static final String STATUS_BAR_HEIGHT_RES = "status_bar_height";
        private final boolean hasTranslucentStatusBar;
        private final int statusBarHeight;
        private final int actionBarHeight;

        /**
         * Heights are read once here and never refreshed.
         */
        private SystemBarConfig(Context context, boolean hasTranslucentStatusBar) {
            Resources res = context.getResources();
            statusBarHeight = readDimenResource(res, STATUS_BAR_HEIGHT_RES);
            actionBarHeight = calculateActionBarSize(context);
            this.hasTranslucentStatusBar = hasTranslucentStatusBar;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int calculateActionBarSize(Context context) {
            int actionBarHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TypedValue tv = new TypedValue();
                // Resolves the theme's actionBarSize attribute; the complex dimension is converted
                // with the current display metrics.
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                                    context.getResources().getDisplayMetrics());
            }
            return actionBarHeight;
        }

        private int readDimenResource(Resources res, String resName) {
            int result = 0;
            // getIdentifier returns 0 when the resource is missing, which leaves the height at 0.
            int resourceId = res.getIdentifier(resName, "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
            return result;
        }

        /**
         * Get the height of the system status bar.
         *
         * @return The height of the status bar (in pixels).
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        /**
         * Get the height of the action bar.
         *
         * @return The height of the action bar (in pixels).
         */
        public int getActionBarHeight() {
            return actionBarHeight;
        }

        /**
         * The status bar height counts only when the status bar is translucent. Example: heights
         * of 63 and 147 give 210 with the action bar and 63 without; with no translucent bar and
         * withActionBar true, the result is 147.
         */
        public int getInsetHeight(boolean withActionBar) {
            int inset = 0;
            if (hasTranslucentStatusBar) {
                inset += statusBarHeight;
            }
            if (withActionBar) {
                inset += actionBarHeight;
            }
            return inset;
        }
    }
}
