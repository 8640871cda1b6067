/*
 * Bridges the image picker's ImageLoader to the app's ImageLoader2. displayImage loads a local
 * path as a file Uri, uses the default image as both placeholder and error image, and caches with
 * the ALL disk strategy. The width and height arguments are not used, and clearMemoryCache does
 * nothing.
 */
package com.nortevio.tdapp.support.glide;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader2.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // do nothing
    }
}
