/*
 * Stand-in for android-gif-drawable's GifImageView (its GIF decoder is native code that the host
 * can't load): an ImageView whose image, given in the layout, is held by a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() != null) {
            setImageDrawable(new GifDrawable(getDrawable()));
        }
    }
}
