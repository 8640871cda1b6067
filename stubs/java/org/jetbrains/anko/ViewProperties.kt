// Stand-in for Anko (org.jetbrains.anko, not served): the backgroundDrawable property of a View.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) = setBackground(value)
