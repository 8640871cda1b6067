/*
 * Shows one picture by URL on a black full screen: start passes the URL as an extra, and onCreate
 * builds a single ImageView that Glide fills.
 */
package com.soltetec.newstar.support.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** A picture of a page on the whole screen; a tap closes it. */
public class PicturePreviewActivity extends Activity {

    private static final String KEY_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PicturePreviewActivity.class).putExtra(KEY_URL, url);
        // A context that is not an activity has no task to start into, so the activity has to be
        // launched in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the picture's proportions, leaving black bars wherever its shape
        // differs from the screen.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra(KEY_URL)).into(imageView);
    }
}
