package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nortevio.jsbridge.JsBridgeWebView;

/**
 * A bridged web page inside a FixedNestedScrollView: the scroll view scrolls itself on for the page
 * once the page can't scroll any further.
 */
public class FixedJSWebView extends JsBridgeWebView {

    public FixedJSWebView(Context context) {
        super(context);
    }

    public FixedJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
