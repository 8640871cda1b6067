// Stand-in for Anko (org.jetbrains.anko, not served): the textColor property of a TextView.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
