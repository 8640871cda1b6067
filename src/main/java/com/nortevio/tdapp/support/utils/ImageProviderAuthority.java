/*
 * Builds the image provider authority: the package name followed by ".image.provider".
 */
package com.nortevio.tdapp.support.utils;

import android.content.Context;

public class ImageProviderAuthority {

    public static String getImageProviderAuthority(Context context) {
        return context.getPackageName() + ".image.provider";
    }
}
