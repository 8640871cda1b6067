package com.soltetec.newstar.module.live.support;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts of the live rooms; nothing shows without a context or a text. */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }
}
