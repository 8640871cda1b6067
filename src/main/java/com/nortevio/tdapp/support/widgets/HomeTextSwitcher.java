/*
 * A TextSwitcher subclass that only forwards its two constructors, with nothing added.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

public class HomeTextSwitcher extends TextSwitcher {

    public HomeTextSwitcher(Context context) {
        super(context);
    }

    public HomeTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
