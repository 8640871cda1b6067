package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the ImagePicker library's image loader interface (com.lzy.widget:imagepicker, which
 * no registry serves): the contract by which the picker has the app draw a picked image.
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
