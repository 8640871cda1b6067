/*
 * Adds destructuring to Size and SizeF on API 21+, so val (w, h) = size gives width, then height.
 */
package androidx.core.util

import android.util.Size
import android.util.SizeF
import androidx.annotation.RequiresApi

@RequiresApi(21)
operator fun Size.component1(): Int = width

@RequiresApi(21)
operator fun Size.component2(): Int = height

@RequiresApi(21)
operator fun SizeF.component1(): Float = width

@RequiresApi(21)
operator fun SizeF.component2(): Float = height
