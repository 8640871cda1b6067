/*
 * Shows short toasts through one shared static Toast, reusing it so a new message replaces the
 * visible one instead of queueing behind it. show sets text on the shared toast, and showCustom
 * installs a freshly inflated custom view on it. cancel hides it, and reset drops the reference so
 * the next call builds a new one.
 */
package com.nortevio.support.core.utils;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils2 {
    public static Toast toast;

    /**
     * The application context is preferred so the long-lived static toast does not hold on to an
     * Activity. If getApplicationContext returns null, the given context is used.
     */
    private static Context getAppContext(Context context) {
        Context appContext = null;
        if (!(context instanceof Application)) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
        if (appContext != null) {
            return appContext;
        } else {
            return context;
        }
    }

    public static void show(Context context, int resId) {
        // The string is resolved with the caller's context before delegating.
        show(context, context.getString(resId));
    }

    public static void show(Context context, String tips) {
        if (toast == null) {
            toast = Toast.makeText(getAppContext(context), tips, Toast.LENGTH_SHORT);
        } else {
            try {
                toast.setText(tips);
            } catch (RuntimeException e) {
                // The shared toast carries a custom view from showCustom(); replace it.
                toast.cancel();
                toast = Toast.makeText(getAppContext(context), tips, Toast.LENGTH_SHORT);
            }
        }
        // Gravity is set again on every call, including on a toast that showCustom created.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 自定义样式的Toast
     */
    public static void showCustom(Context context) {
        Context appContext = getAppContext(context);
        if (toast == null) {
            toast = new Toast(appContext);
        }
        // A new view is inflated on each call and replaces whatever the shared toast showed
        // before.
        View view = View.inflate(appContext, R.layout.toast_background, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void reset() {
        toast = null;
    }
}
