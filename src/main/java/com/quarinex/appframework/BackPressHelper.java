/*
 * Routes a back press through fragments and activities. onBackPressed hides the keyboard, then for
 * a FragmentActivity lets the top fragment in FragmentHelper's container veto the press through
 * BackInterceptable; otherwise handleBackPress pops the fragment back stack or finishes the
 * activity. An activity implementing BackInterceptable can veto finishing the same way.
 * Separately, exitOnDoubleBack finishes only when two presses fall within five seconds, showing a
 * toast after the first.
 */
package com.quarinex.appframework;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * @description: fragment和activity返回按钮的统一实现,fragment优先, 可在fragment层面拦截
 */

public class BackPressHelper {

    /**
     * Window for the second press of a double-back exit, in milliseconds.
     */
    private static final int EXIT_INTERVAL_MS = 5000;

    /**
     * Time of the last unconfirmed press; 0 means none is pending.
     */
    private long lastBackPressTime;
    private Activity activity;

    public BackPressHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理返回操作.
     */
    public static void handleBackPress(FragmentActivity activity) {
        // With two or more entries one is popped; with one or none the activity finishes instead,
        // so the last entry is not popped on its own.
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();

        if (count > 1) {
            FragmentHelper.popBackStack(activity.getSupportFragmentManager());
        } else {
            finishFromActivity(activity);
        }
    }

    private static void finishFromFragment(FragmentActivity activity) {
        Fragment fragment = FragmentHelper.getTopFragment(activity.getSupportFragmentManager());
        if (fragment != null) {
            if (fragment instanceof BackInterceptable) {
                if (!((BackInterceptable) fragment).shouldInterceptBack()) {
                    handleBackPress(activity);
                }
            } else {
                handleBackPress(activity);
            }
        } else { // 有可能在fragment栈顶执行handleBackPress
            handleBackPress(activity);
        }
    }

    private static void finishFromActivity(Activity activity) {
        if (activity instanceof BackInterceptable) {
            if (!((BackInterceptable) activity).shouldInterceptBack()) {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    private boolean checkDoubleBackExit() {
        long currTime = System.currentTimeMillis();

        // Example: presses at 1000 and 4000 ms differ by 3000, under 5000, so the second returns
        // true and clears the time; a press at 7000 after one at 1000 starts over with a new
        // toast. The currTime > lastBackPressTime check rejects a clock that moved backwards.
        if (lastBackPressTime != 0 && currTime > lastBackPressTime && (currTime - lastBackPressTime < EXIT_INTERVAL_MS)) {
            lastBackPressTime = 0L;
            return true;
        } else {
            lastBackPressTime = currTime;
            showToast(activity.getString(R.string.exit));
            return false;
        }
    }


    private void showToast(String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void exitOnDoubleBack(Activity activity) {
        if (checkDoubleBackExit()) {
            activity.finish();
        }
    }

    /**
     * 需要在activity的onKeyDown中调用
     */
    public void onBackPressed() {
        hideKeyboard();
        if (activity instanceof FragmentActivity) {
            finishFromFragment((FragmentActivity) activity);
        } else {
            finishFromActivity(activity);
        }
    }

    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface BackInterceptable {
        public boolean shouldInterceptBack();
    }
}
