/*
 * Glide hands each loaded drawable to setResource, which sets it on the wrapped ImageView, and a
 * null resource clears the image.
 */
package com.soltetec.newstar.module.headline.calendar

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class FlagImageTarget(view: ImageView) :
        ImageViewTarget<Drawable>(view) {

    override fun setResource(resource: Drawable?) {
        applyDrawable(resource)
    }
    protected fun applyDrawable(drawable: Drawable?) {
        this.view?.setImageDrawable(drawable)
    }
}
