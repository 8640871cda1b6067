package com.chuanglan.shanyan_sdk.c;

import android.content.Context;
import android.view.View;

/** Stand-in for the Shanyan SDK's click listener of a custom view on its auth page (shrunk name). */
public interface f {
    void onClick(Context context, View view);
}
