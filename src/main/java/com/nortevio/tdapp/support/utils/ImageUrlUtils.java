/*
 * Removes the first "/100size" from an image URL; null or empty input returns null.
 */
package com.nortevio.tdapp.support.utils;

import android.text.TextUtils;

public class ImageUrlUtils {
    public static String stripSizeSuffix(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        return imgUrl.replaceFirst("/100size", "");
    }
}
