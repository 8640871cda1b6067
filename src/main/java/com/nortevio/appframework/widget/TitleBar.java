package com.nortevio.appframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quarinex.appframework.widgets.YtxTitle;

/**
 * The title bar of this framework: YtxTitle (title and left and right actions from its XML
 * attributes), with a listener for the left action and the right action's text.
 */
public class TitleBar extends YtxTitle {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftIconAction(final View.OnClickListener listener) {
        setOnActionListener(new ActionListener() {
            @Override
            public void onLeftAction() {
                listener.onClick(getLeftActionImageView());
            }
        });
    }

    public void setRightText(String text) {
        setRightActionText(text);
    }
}
