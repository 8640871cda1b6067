/*
 * Builds one full-screen dialog around a single image view and reuses it: each show(url) has Glide
 * load the picture into that view and then shows the dialog.
 */
package com.nortevio.tdapp.support.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows one picture of a page over everything; a tap closes it. */
public class ImageDialog extends Dialog {

    private final ImageView imageView;

    public ImageDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the whole picture visible at its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show(String url) {
        // Glide loads asynchronously, so the dialog can appear before the picture does; a later
        // call loads into the same view.
        Glide.with(getContext()).load(url).into(imageView);
        show();
    }
}
