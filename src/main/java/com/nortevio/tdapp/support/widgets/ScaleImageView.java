/*
 * Image view that sizes itself to keep the image's aspect ratio inside a box set by the
 * chat_image_width and chat_image_height dimensions. The setters record the image size, taken from
 * a drawable's intrinsic size or set to a fixed 40 dp square for resources. onMeasure derives the
 * measured size from that record and ignores the parent's measure specs unless the computation
 * throws.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.nortevio.support.core.utils.DensityUtils;
import com.nortevio.tdapp.R;

public class ScaleImageView extends AppCompatImageView {

    /**
     * Upper bounds in pixels, read from dimension resources in each constructor; the image sizes
     * start at 0 until an image is set.
     */
    private int maxHeight = 0;
    private int maxWidth = 0;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public ScaleImageView(Context context) {
        super(context);
        maxWidth = (int)getResources().getDimension(R.dimen.chat_image_width);
        maxHeight = (int)getResources().getDimension(R.dimen.chat_image_height);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxWidth = (int)getResources().getDimension(R.dimen.chat_image_width);
        maxHeight = (int)getResources().getDimension(R.dimen.chat_image_height);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = (int)getResources().getDimension(R.dimen.chat_image_width);
        maxHeight = (int)getResources().getDimension(R.dimen.chat_image_height);
    }

    private void setImageSize(int width, int height) {
        this.imageHeight = height;
        this.imageWidth = width;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // A null drawable keeps the previously recorded size.
        if(drawable != null) {
            setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        super.setImageDrawable(drawable);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Resource images are measured as a 40 dp square, whatever their real size.
        int size = (int)DensityUtils.dpToPx(getResources(),40);
        setImageSize(size,size);
        super.setImageResource(resId);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Example with a 200 by 300 px box: an 800 by 400 image gives width 200, height 300,
            // ratio 0.5 and scaled height 100, so it measures 200 by 100. A 300 by 900 image gives
            // ratio 3 and a scaled height of 600, which is over 300, so the width becomes 100 and
            // it measures 100 by 300.
            int width = Math.min(imageWidth, maxWidth);
            int height = Math.min(imageHeight, maxHeight);

            //按图片的高宽比缩放：宽度对应的高度超出时调整宽度，否则调整高度
            float ratio = (float) imageHeight / imageWidth;
            float scaledHeight = width * ratio;
            float limitHeight = height;
            if(scaledHeight > limitHeight) {
                //调整宽度
                width = (int) (limitHeight / ratio);
            }else {
                //调整高度
                height = (int) scaledHeight;
            }
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            // On any exception, the superclass's normal measuring is used instead.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
