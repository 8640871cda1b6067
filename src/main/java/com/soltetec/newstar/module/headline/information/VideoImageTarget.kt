package com.soltetec.newstar.module.headline.information

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Glide target that shows each loaded Drawable in the wrapped ImageView; the adapter uses it for
 * column avatars on video rows.
 */
class VideoImageTarget(private val imageView: ImageView) : ImageViewTarget<Drawable>(imageView){

    override fun setResource(resource: Drawable?) {
        imageView.setImageDrawable(resource)
    }

}
