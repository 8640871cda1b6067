/*
 * Displays a frame-animated loading indicator in a modal dialog that stays open when touched
 * outside. show and dismiss are overridden so that the animation starts after the window appears
 * and stops after it is hidden. The image view exists only after onCreate, which the first show
 * triggers, so both animation helpers check it for null.
 */
package com.nortevio.tdapp.support.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.nortevio.tdapp.R;

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.LoadingDialog);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_loading_dialog);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    public void dismiss() {
        // Stopping after dismiss still works for a dialog that was never created, because
        // stopAnimation checks the view first.
        super.dismiss();
        stopAnimation();
    }

    @Override
    public void show() {
        super.show();
        startAnimation();
    }

    private void stopAnimation() {
        // The cast expects the image's drawable to be an AnimationDrawable, either from the layout
        // or assigned by startAnimation.
        if (loadingImage != null && loadingImage.getDrawable() != null) {
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
        }
    }

    private void startAnimation() {
        if (loadingImage != null) {
            // If the layout gives no drawable, the animation resource is assigned on the first
            // show and reused on later ones.
            if (loadingImage.getDrawable() == null) {
                loadingImage.setImageResource(R.drawable.anim_drop_loading2);
            }
            // Repeated show calls skip start while the animation is already running.
            if (!((AnimationDrawable) loadingImage.getDrawable()).isRunning()) {
                ((AnimationDrawable) loadingImage.getDrawable()).start();
            }
        }

    }
}
