/*
 * Handles the Back key for the one Activity given at construction. handleBackPress first hides the
 * soft keyboard. For a FragmentActivity, it then lets the fragment in the default container veto
 * the press through BackInterceptor; otherwise it pops the back stack when it holds more than one
 * entry, or finishes the activity. A plain Activity is offered the same veto before it is
 * finished. exitOnDoubleBack is a separate path that finishes only on a second press within five
 * seconds, tracking the first press in a per-instance timestamp.
 */
package com.nortevio.appframework;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BackPressHelper {

    /**
     * Window in milliseconds; a second press at or beyond this gap counts as a new first press.
     */
    private static final int EXIT_INTERVAL_MS = 5000;
    private long lastBackPressTime;  // 上次按下BACK键的时间
    private Activity activity;

    public BackPressHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only for the second press within EXIT_INTERVAL_MS of a recorded first press.
     * Example: a press at 10000 ms stores 10000, shows the exit toast and returns false; a press
     * at 12000 ms is 2000 ms later, so the stamp resets to 0 and true is returned. A press at
     * 16000 ms instead would be 6000 ms later and would start over as a first press.
     */
    private boolean isDoubleBackPress() {
        long currentTime = System.currentTimeMillis();
        // A zero stamp means no pending first press; a time at or before the stamp, as when the
        // clock moved back, also restarts the sequence.
        if ((lastBackPressTime == 0) || (currentTime <= lastBackPressTime) ||
                (currentTime - lastBackPressTime >= EXIT_INTERVAL_MS)) {
            // 第一次,返回false
            lastBackPressTime = currentTime;
            showToast(activity, activity.getString(R.string.exit));
            return false;
        }
        // Reset so that a third press starts a new pair rather than finishing again.
        lastBackPressTime = 0;
        return true;
    }

    private void showToast(Context context, String text) {
        if (text != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 五秒钟之内连续按两次退出应用
     */
    public void exitOnDoubleBack(Activity activity) {
        if (isDoubleBackPress()) {
            activity.finish();
        }
    }

    public void handleBackPress() {
        // The keyboard is hidden before the press is dispatched, whichever branch then runs.
        hideKeyboard();
        if (activity instanceof FragmentActivity) {
            finishFragmentActivity((FragmentActivity) activity);
        } else {
            finishActivity(activity);
        }
    }

    public static void handleFragmentBackPress(FragmentActivity fragmentActivity) {
        // More than one entry means a fragment above the root can be popped; with one entry or
        // none, the activity itself is finished, still subject to BackInterceptor.
        if (fragmentActivity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            //存在两个及以上 则pop
            FragmentUtils.popFragment(fragmentActivity.getSupportFragmentManager());
        } else {
            //只剩下根activity（只有一个container fragment）可以finish
            finishActivity(fragmentActivity);
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 结束一个clients为fragment的FragmentActivity
     */
    private static void finishFragmentActivity(FragmentActivity fragmentActivity) {
        // Only the fragment currently in the default container is asked. If its interceptBack
        // returns true, the press is consumed and nothing is popped or finished. A null container
        // fragment, or one not implementing the interface, falls straight through to the
        // pop-or-finish step.
        Fragment containerFragment =
                FragmentUtils.findContainerFragment(fragmentActivity.getSupportFragmentManager());
        if (containerFragment != null) {
            if (containerFragment instanceof BackInterceptor) {
                if (!((BackInterceptor) containerFragment).interceptBack()) {
                    handleFragmentBackPress(fragmentActivity);
                }
            } else {
                handleFragmentBackPress(fragmentActivity);
            }
        } else {
            handleFragmentBackPress(fragmentActivity);
        }
    }

    /**
     * 结束一个clients为activity的Activity
     */
    private static void finishActivity(Activity activity) {
        if (activity instanceof BackInterceptor) {
            if (!((BackInterceptor) activity).interceptBack()) {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    /**
     * 拦截back事件
     */
    public interface BackInterceptor {
        /**
         * Return true to consume the Back press; false lets the helper pop or finish.
         */
        boolean interceptBack();
    }

}
