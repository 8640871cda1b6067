package com.nortevio.tdapp.support.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.support.core.utils.ToastUtils2;
import com.nortevio.tdapp.application.FuturesApplication;

/** Short toasts from anywhere in the app; an empty text shows nothing. */
public class ToastUtil {

    public static void showToast(String text) {
        showToastText(FuturesApplication.from(), text);
    }

    public static void showToastText(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils2.show(context, text);
        }
    }
}
