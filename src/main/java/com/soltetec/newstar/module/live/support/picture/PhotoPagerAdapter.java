/*
 * Pager adapter that turns each URL into a full-size ImageView and loads the image with Glide.
 * Once a drawable arrives, or the load fails, it makes the view zoomable with PhotoViewAttacher.
 * The view itself is the page key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. An optional listener hears load start when a page is created and load
 * end when its image is shown or its load fails.
 */
package com.soltetec.newstar.module.live.support.picture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soltetec.newstar.module.live.R;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;

    private List<String> urls;

    private PageLoadListener listener;

    /**
     * Holds the attacher of the most recently loaded page only; each load replaces it.
     */
    private PhotoViewAttacher attacher;

    public PhotoPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createImageView(container, position);
    }

    @Override
    public int getCount() {
        // urls must be non-null; the list passed to the constructor is used directly.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ImageView createImageView(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView);
        // Start is reported before the request is issued. On a 1080-pixel-wide screen, the request
        // below asks for 1080 by 646, since 1080.1 / 1.67 ≈ 646.8 truncates to 646.
        if (listener != null) {
            listener.onLoadStart(urls.get(position));
        }

        // Requested size: screen width, height at a 1.67 width-to-height ratio
        Glide.with(context).asDrawable().load(urls.get(position)).apply(
                new RequestOptions().override(DisplayUtil.getScreenWidth(context), (int) ((DisplayUtil.getScreenWidth(context) + 0.1f) / 1.67)).error(R.mipmap.bg_live_hall_hold).fitCenter()
        ).into(new com.bumptech.glide.request.target.ImageViewTarget(imageView) {

            @Override
            protected void setResource(Object resource) {
                // Glide hands the loaded drawable here; showing it and attaching zoom happen
                // together.
                showDrawable((Drawable) resource);
            }

            private void showDrawable(Drawable drawable) {
                imageView.setImageDrawable(drawable);
                attachPhotoView();
            }

            private void attachPhotoView() {
                attacher = new PhotoViewAttacher(imageView);
                attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (listener != null) {
                    listener.onLoadEnd(urls.get(position));
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                super.onLoadFailed(placeholder);
                // Zoom is attached and load end is reported on failure as well, so the loading
                // view is hidden for failed pages too.
                attachPhotoView();
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the ImageView returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((ImageView)object);
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.listener = listener;
    }

    public interface PageLoadListener {

        void onLoadStart(String imageUrl);

        void onLoadEnd(String imageUrl);
    }
}
