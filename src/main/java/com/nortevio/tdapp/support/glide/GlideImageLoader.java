package com.nortevio.tdapp.support.glide;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.bumptech.glide.load.engine.h;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader2.a(activity)
                .a(Uri.fromFile(new File(path)))
                .c(R.mipmap.default_image)
                .a(R.mipmap.default_image)
                .a(h.a)
                .a(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // do nothing
    }
}
