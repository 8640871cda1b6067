package mobi.cangol.mobile.actionbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Cangol's SystemBarTintManager (mobi.cangol.mobile.actionbar, no known registry):
 * under a translucent status bar, a view of the bar's height at the top of the window, painted with
 * the tint.
 */
public class SystemBarTintManager {

    private final View statusBarView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        statusBarView = new View(activity);
        statusBarView.setVisibility(View.GONE);
        decor.addView(statusBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        statusBarView.setBackgroundColor(statusBarView.getResources().getColor(colorRes));
    }
}
